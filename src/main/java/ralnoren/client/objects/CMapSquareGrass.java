package ralnoren.client.objects;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * Outdoor ground: a flat quad on the ground.
 */
public class CMapSquareGrass extends CMapSquareFloor {

  public CMapSquareGrass(byte x_pos, byte z_pos) {
    // The green 0.4 is only used when texturing is off.
    super(x_pos, z_pos, SMapSquare.GRASS, TexLoader.OUTER_FLOOR, 0, 0.4f, 0);
  }

}
