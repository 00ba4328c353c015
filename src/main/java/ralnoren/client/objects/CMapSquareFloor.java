package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * Indoor floor: a flat quad on the ground. The other flat squares draw the same way with their
 * own texture and colour.
 */
public class CMapSquareFloor extends CMapSquare {

  private final int texture;
  private final float red, green, blue; // Used when texturing is off

  public CMapSquareFloor(byte x_pos, byte z_pos) {
    this(x_pos, z_pos, SMapSquare.FLOOR, TexLoader.INNER_FLOOR, 0.4f, 0.4f, 0.4f);
  }


  protected CMapSquareFloor(byte x_pos, byte z_pos, byte type, int tex, float r, float g, float b) {
    super(x_pos, z_pos, type);
    this.texture = tex;
    this.red = r;
    this.green = g;
    this.blue = b;
  }


  @Override
  public void draw(GL gl, GLU glu) {
    // The texture is bound even when texturing is off, and then the colour below decides the look.
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[texture]);

    // With textures on, a 0.5 grey tint is used, or 0.3 once damaged. The square's own r, g, b are
    // only used without textures.
    if (Canvas3D.texture_on) {
      if (damaged == false) {
        gl.glColor3f(0.5f, 0.5f, 0.5f);
      } else {
        gl.glColor3f(0.3f, 0.3f, 0.3f);
      }
    } else {
      gl.glColor3f(red, green, blue);
    }

    // The quad lies in the y = 0 plane and covers x to x+1 and z to z+1 of its grid cell.
    gl.glBegin(GL.GL_QUADS);
    gl.glTexCoord2f(0, 0); gl.glVertex3f(x, 0, z+1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(x+1, 0, z+1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(x+1, 0, z);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(x, 0, z);
    gl.glEnd();
  }

}
