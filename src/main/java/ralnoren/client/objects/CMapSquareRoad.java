/*
 * Draws a road tile as one quad in world coordinates. Its four corner heights are small random
 * values shared with neighbours that are already built, so adjacent tiles meet without gaps.
 * Nothing is drawn when superfast3d is set.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

public class CMapSquareRoad extends CMapSquare {

  private static final float MAX_HEIGHT = 0.1f;

  private float col;

  public CMapSquareRoad(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.ROAD);
    // Random green shade between 0.4 and 0.5, used only when texturing is off.
    col = Functions.rndFloat(0.4f, 0.5f);
    calcPolygonCoords();
  }

  
  
  @Override
  public void draw(GL gl, GLU glu) {
    if (Client.superfast3d) return;

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.ROAD]);

    if (Canvas3D.texture_on) {
      // Textured roads are tinted mid-grey, or a darker 0.3 grey when damaged.
      if (damaged == false) {
        gl.glColor3f(0.5f, 0.5f, 0.5f);
      } else {
        gl.glColor3f(0.3f, 0.3f, 0.3f);
      }
    } else {
      gl.glColor3f(0, col, 0);
    }

    gl.glBegin(gl.GL_QUADS);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(x, h1, z+1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(x+1, h2, z+1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(x+1, h3, z);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(x,   h4, z);

    gl.glEnd();
  }


  
  @Override
  protected void calcPolygonCoords() {
    // Takes heights from the west (x-1) and north (z-1) squares, which must already be in
    // Client.map with their heights set; e.g. h1 at corner (x, z+1) equals the west square's h2 at
    // that same point.
    if (x > 0) {
      h1 = Client.map.getMapSquare(x-1, z).h2;
    } else {
      h1 = Functions.rndFloat(0, MAX_HEIGHT);
    }

    h2 = Functions.rndFloat(0, MAX_HEIGHT);

    if (z > 0) {
      h3 = Client.map.getMapSquare(x, z-1).h2;
      h4 = Client.map.getMapSquare(x, z-1).h1;
    } else {
      h3 = Functions.rndFloat(0, MAX_HEIGHT);
      h4 = Functions.rndFloat(0, MAX_HEIGHT);
    }

  }


}
