/*
 * Draws a tree on a map square after translating to (x, 0, z): a sphere of random radius for the
 * leaves, a cylinder trunk and a floor quad. Each nested transform is undone in reverse order
 * before the next part starts. The final translate restores the caller's matrix.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Camera;
import ralnoren.client.Client;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

/**
 * Drawing a tree using a sphere.
 */
public class CMapSquareTreeSphere extends CMapSquare {

  private static final float TRUNK_HEIGHT = 1.7f;
  private static final float TOP_MAX_RAD = 2.0f;
  private static final float TOP_MIN_RAD = 1.0f;
  private static final float TRUNK_MAX_RAD = 0.6f;
  private static final float TRUNK_MIN_RAD = 0.4f;

  private float top_radius;
  private float trunk_rad;

  public CMapSquareTreeSphere(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.TREE);
    // Radii are fixed at construction, so a tree keeps its shape across frames; a top radius up to
    // 2 overhangs the neighbouring squares.
    top_radius = Functions.rndFloat(TOP_MIN_RAD, TOP_MAX_RAD);
    trunk_rad = Functions.rndFloat(TRUNK_MIN_RAD, TRUNK_MAX_RAD);
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glTranslatef(x, 0, z);

    // draw leaves
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TREE_LEAVES]);
    if (Canvas3D.texture_on) {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    } else {
      gl.glColor3f(0.01f, 0.74f, 0.32f);
    }


    // leaves are skipped in the top-down view
    if (Client.camera.getViewMode() != Camera.VIEW_TOP_DOWN && Client.superfast3d == false) {
      // The sphere centre sits at height TRUNK_HEIGHT+1 = 2.7, so its lowest point is at 1.7 for
      // radius 1, level with the trunk top, and at 0.7 for radius 2.
      gl.glTranslatef(0.5f, TRUNK_HEIGHT+1, 0.5f);
      glu.gluSphere(Canvas3D.quadratic, top_radius, 16,16);
      gl.glTranslatef(-0.5f, -(TRUNK_HEIGHT+1), -0.5f);
    }

    // draw trunk
    if (Canvas3D.texture_on) {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    } else {
      gl.glColor3f(0.64f, 0.53f, 0.01f);
    }
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TREE_TRUNK]);
    gl.glTranslatef(0.5f, TRUNK_HEIGHT, 0.5f);
    // gluCylinder extends along +z; rotating 90 degrees about x turns that into -y, so the trunk
    // runs from y=1.7 down to the ground.
    gl.glRotatef(90, 1, 0, 0);
    glu.gluCylinder(Canvas3D.quadratic, trunk_rad, trunk_rad, TRUNK_HEIGHT, 8, 1);
    gl.glRotatef(-90, 1, 0, 0);
    gl.glTranslatef(-0.5f, -TRUNK_HEIGHT, -0.5f);

    // Floor
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.OUTER_FLOOR]);
    if (Canvas3D.texture_on) {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    } else {
      gl.glColor3f(0, 0.4f, 0);
    }
    gl.glBegin(gl.GL_QUADS);
    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 0, 1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(1, 0, 1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 0, 0);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 0, 0);
    gl.glEnd();

    gl.glTranslatef(-x, 0, -z);

  }

}
