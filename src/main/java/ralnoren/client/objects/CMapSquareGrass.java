package ralnoren.client.objects;

/**
 * Outdoor ground: a flat quad on the ground.
 */
public class CMapSquareGrass extends CMapSquareFloor {

  public CMapSquareGrass(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)2, 2, 0, 0.4f, 0);
  }

}
