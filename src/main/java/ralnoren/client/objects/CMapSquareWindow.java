/*
 * Draws a window square as two flat panel cubes, one near the top and one near the bottom of the
 * square, after translating to its position.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

public class CMapSquareWindow extends CMapSquare {

  private static final float WINDOW_PANELS_HEIGHT = 0.2f;

  private Cube top, bottom;

  public CMapSquareWindow(byte x_pos, byte z_pos) {
    this(x_pos, z_pos, SMapSquare.WINDOW, WINDOW_PANELS_HEIGHT);
  }


  /**
   * Lets subclasses supply their own square type and panel height; with the default 0.2, the top
   * panel's y argument is 0.9 and the bottom's is 0.1, each half a panel in from the square's top
   * or bottom.
   */
  protected CMapSquareWindow(byte x_pos, byte z_pos, byte type, float panels_height) {
    super(x_pos, z_pos, type);    
    // Only the top panel draws its underside (the last Cube flag).
    top = new Cube(0.5f, 1.0f - panels_height/2, 0.5f, 1.0f, 1.0f, panels_height, true);
    bottom = new Cube(0.5f, panels_height/2, 0.5f, 1.0f, 1.0f, panels_height, false);
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glTranslatef(x, 0, z);

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.OUTER_WALL]);
    if (Canvas3D.texture_on == false) {
      gl.glColor3f(1.0f, 0.941f, 0.737f);
    } else {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    }

    top.draw(gl, glu);
    bottom.draw(gl, glu);    
    
    gl.glTranslatef(-x, 0, -z);

  }
}
