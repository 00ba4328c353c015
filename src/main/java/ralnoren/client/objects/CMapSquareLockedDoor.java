package ralnoren.client.objects;

import java.awt.Color;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

/**
 * A locked door: drawn like a closed door, with the locked door texture.
 */
public class CMapSquareLockedDoor extends CMapSquare {

  private Cube door;
  private float r, g, b; // door colour

  public CMapSquareLockedDoor(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, (byte)52);
    // The whole square, as the open door's box before it starts to slide.
    door = new Cube(0.5f, 0.5f, 0.5f, 1.0f, false);
    Color col = Color.RED.darker();

    r = col.getRed() / 255.0f;
    g = col.getGreen() / 255.0f;
    b = col.getBlue() / 255.0f;
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glTranslatef(x, 0, z);

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[12]);
    if (Canvas3D.texture_on == false) {
      gl.glColor3f(r, g, b);
    } else {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    }
    door.draw(gl, glu);

    gl.glTranslatef(-x, 0, -z);
  }

}
