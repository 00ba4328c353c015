package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

/**
 * Like a window, but the gap is taller: thin 0.1-high panels at the top and bottom only.
 */
public class CMapSquareLargeWindow extends CMapSquare {

  private static final float WINDOW_PANELS_HEIGHT = 0.1f;

  private Cube top, bottom;

  public CMapSquareLargeWindow(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)7);
    top = new Cube(0.5f, 1.0f - WINDOW_PANELS_HEIGHT/2, 0.5f, 1.0f, 1.0f, WINDOW_PANELS_HEIGHT, true);
    bottom = new Cube(0.5f, WINDOW_PANELS_HEIGHT/2, 0.5f, 1.0f, 1.0f, WINDOW_PANELS_HEIGHT, false);
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glTranslatef(x, 0, z);

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[0]);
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
