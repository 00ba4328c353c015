package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * Outdoor ground: a flat quad on the ground.
 */
public class CMapSquareGrass extends CMapSquare {

  public CMapSquareGrass(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)2);
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[2]);

    if (Canvas3D.texture_on) {
      if (damaged == false) {
        gl.glColor3f(0.5f, 0.5f, 0.5f);
      } else {
        gl.glColor3f(0.3f, 0.3f, 0.3f);
      }
    } else {
      gl.glColor3f(0, 0.4f, 0);
    }

    gl.glBegin(GL.GL_QUADS);
    gl.glTexCoord2f(0, 0); gl.glVertex3f(x, 0, z+1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(x+1, 0, z+1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(x+1, 0, z);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(x, 0, z);
    gl.glEnd();
  }

}
