package ralnoren.client.objects;

/**
 * Exit square: a flat quad on the ground, marked by the exit texture.
 */
public class CMapSquareExit extends CMapSquareFloor {

  public CMapSquareExit(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)4, 13, 1, 1, 0);
  }

}
