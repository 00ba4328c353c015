/*
 * Draws a trailer on a map square in two stages. It first emits a ground quad in world coordinates
 * from the inherited corner heights h1–h4. It then translates to the square and draws two
 * cylinders and a box, built once in the constructor.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;
import quameno.opengl.shapes.Cylinder;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

public class CMapSquareTruckTrailer extends CMapSquare {

  private static final float WHEEL_RAD = 0.2f;

  private Cylinder wheel1, wheel2;
  private Cube base;

  public CMapSquareTruckTrailer(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.ROAD);

    // The shapes are created once here and reused on every draw instead of being rebuilt each
    // frame.
    wheel1 = new Cylinder(0.25f, WHEEL_RAD, 1.0f, WHEEL_RAD, 1.0f, 10, true);
    wheel2 = new Cylinder(0.75f, WHEEL_RAD, 1.0f, WHEEL_RAD, 1.0f, 10, true);
    base = new Cube(0.5f, 0.6f, 0.5f, 1.0f, 1.0f, 0.4f, false);

  }



  @Override
  public void draw(GL gl, GLU glu) {
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.OUTER_FLOOR]);

    if (Canvas3D.texture_on == false) {
      gl.glColor3f(0, 3.0f, 0);
    } else {
      gl.glColor3f(1, 1, 1);
    }

    gl.glBegin(gl.GL_QUADS);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(x, h1, z+1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(x+1, h2, z+1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(x+1, h3, z);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(x,   h4, z);

    gl.glEnd();

    // The ground quad is emitted before this translation because its vertices already include x
    // and z; the shapes below use square-local coordinates.
    gl.glTranslatef(x, 0.0f, z);

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);

    if (Canvas3D.texture_on == false) {
      // One texture bind and one colour serve the wheels and the base alike, set once before all
      // three draws.
      gl.glColor3f(0, 0, 0);
    } else {
      gl.glColor3f(1, 1, 1);
    }

    wheel1.draw(gl, glu);
    wheel2.draw(gl, glu);
    base.draw(gl, glu);

    gl.glTranslatef(-x, 0.0f, -z);

  }


}
