package ralnoren.client.objects;

import java.awt.Color;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * A locked door: drawn like a closed door, with the locked door texture.
 */
public class CMapSquareLockedDoor extends CMapSquareClosedDoor {

  public CMapSquareLockedDoor(byte x_pos, byte z_pos) {
    // Same as a closed door except for its type, texture and colour.
    super(x_pos, z_pos, SMapSquare.LOCKED_DOOR, TexLoader.LOCKED_DOOR, Color.RED.darker());
  }

}
