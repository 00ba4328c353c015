/*
 * Draws a water tile as one quad in world coordinates, using corner heights shared with
 * neighbouring squares so the tiles meet without gaps. Nothing is drawn when superfast3d is set.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

public class CMapSquareWater extends CMapSquare {

  private static final float MAX_HEIGHT = 0.1f;

  private float col;
  
  public CMapSquareWater(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.WATER);
    // Bright green shade between 0.8 and 1 for the untextured mode; textured water is drawn with a
    // white colour instead.
    col = Functions.rndFloat(0.8f, 1f);
    calcPolygonCoords();
  }




  @Override
  public void draw(GL gl, GLU glu) {
    if (Client.superfast3d) return;

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.WATER]);

    if (Canvas3D.texture_on) {
      gl.glColor3f(1, 1, 1);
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
    // Reuses the west neighbour's h2 and the north neighbour's h2 and h1, so those squares must
    // already exist in Client.map; where x or z is 0, random heights between 0 and 0.1 are used
    // instead.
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
