package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.server.SMapSquare;

/**
 * An empty square (e.g. open space): nothing is drawn, but units cannot walk into it.
 */
public class CMapSquareNothing extends CMapSquare {

  public CMapSquareNothing(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.NOTHING);
  }


  /**
   * Empty on purpose: the square takes its place in the grid but has no geometry.
   */
  @Override
  public void draw(GL gl, GLU glu) {
  }

}
