package ralnoren.client.objects;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * Exit square: a flat quad on the ground, marked by the exit texture.
 */
public class CMapSquareExit extends CMapSquareFloor {

  public CMapSquareExit(byte x_pos, byte z_pos) {
    // The 1, 1, 0 colour is only used when texturing is off.
    super(x_pos, z_pos, SMapSquare.EXIT, TexLoader.EXIT, 1, 1, 0);
  }

}
