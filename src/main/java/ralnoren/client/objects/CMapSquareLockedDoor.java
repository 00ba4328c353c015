package ralnoren.client.objects;

import java.awt.Color;

/**
 * A locked door: drawn like a closed door, with the locked door texture.
 */
public class CMapSquareLockedDoor extends CMapSquareClosedDoor {

  public CMapSquareLockedDoor(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)52, 12, Color.RED.darker());
  }

}
