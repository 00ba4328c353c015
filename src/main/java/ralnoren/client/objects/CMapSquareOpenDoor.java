/*
 * Draws an open-door map square in the square's local space: a floor and ceiling quad on every
 * frame, plus a five-faced box of width and depth door_dist while door_dist lies strictly between
 * 0 and 1. Each draw shrinks that box by DOOR_INC, so over repeated frames the box animates away
 * and afterwards only the floor and ceiling remain. draw translates to the square, picks one of
 * the two paths, then translates back.
 */
package ralnoren.client.objects;

import java.awt.Color;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.opengl.Canvas3D;

public class CMapSquareOpenDoor extends CMapSquare {

  /**
   * Amount door_dist shrinks per frame; from the start value 0.9 the box reaches zero after
   * roughly nine draws.
   */
  private static final float DOOR_INC = 0.1f;

  private float door_dist;
  private float r, g, b; // door colour

  public CMapSquareOpenDoor(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.OPEN_DOOR);
    door_dist = 0.9f;
    Color col = Color.RED;

    // Converts the 0–255 channels to the 0–1 range glColor3f takes; Color.RED gives r=1, g=0, b=0,
    // which is used only when texturing is off.
    r = col.getRed() / 255.0f;
    g = col.getGreen() / 255.0f;
    b = col.getBlue() / 255.0f;

  }

  
  /**
   * Uses unit-square local coordinates, so the caller must already have translated to the square.
   */
  public void drawOpenDoor(GL gl, GLU glu) {
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.DOOR]);
    
    if (Canvas3D.texture_on == false) {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    } else {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    }

    // floor
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.INNER_FLOOR]);
    gl.glBegin(gl.GL_QUADS);
    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 0, 1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(1, 0, 1);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 0, 0);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 0, 0);
    gl.glEnd();
    // ceiling
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.CEILING]);
    gl.glBegin(gl.GL_QUADS);
    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 1, 1);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(0, 1, 0);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 1, 0);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(1, 1, 1);

    gl.glEnd();

  }


  /**
   * Emits the box as five quads in one glBegin/glEnd: front at z=0, side at x=door_dist, back at
   * z=door_dist, side at x=0 and top at y=1, with no bottom face.
   */
  private void drawOpeningDoor(GL gl, GLU glu) {
    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.DOOR]);

    gl.glBegin(gl.GL_QUADS);

    // door
    if (Canvas3D.texture_on == false) {
      gl.glColor3f(r, g, b);
    } else {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    }
    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 1, 0);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(door_dist, 1, 0);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(door_dist, 0, 0);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 0, 0);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(door_dist, 1, 0);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(door_dist, 1, door_dist);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(door_dist, 0, door_dist);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(door_dist, 0, 0);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(door_dist, 1, door_dist);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(0, 1, door_dist);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(0, 0, door_dist);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(door_dist, 0, door_dist);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 1, 0);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(0, 0, 0);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(0, 0, door_dist);
    gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 1, door_dist);

    gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 1, door_dist);
    gl.glTexCoord2f(1, 0); gl.glVertex3f(door_dist, 1, door_dist);
    gl.glTexCoord2f(1, 1); gl.glVertex3f(door_dist, 1, 0);
    gl.glTexCoord2f(0, 1);  gl.glVertex3f(0, 1, 0);


    gl.glEnd();

    // Shrinks after drawing, so the first frame shows the full 0.9 box; once the value reaches 0
    // or below, draw no longer calls this method.
    door_dist -= DOOR_INC;

  }
  
  
  @Override
  public void draw(GL gl, GLU glu) {
    if (Client.superfast3d) return;

    gl.glTranslatef(x, 0, z);

    // Values at or below 0 mean the animation has finished, so the box is drawn only while 0 <
    // door_dist < 1.
    if (door_dist <= 0 || door_dist >= 1.0f) {
      drawOpenDoor(gl, glu);
    } else  {
      drawOpeningDoor(gl, glu);
      drawOpenDoor(gl, glu);
    }

    // Undoes the translation by hand instead of using a matrix stack, so the two translations must
    // stay paired around everything drawn here.
    gl.glTranslatef(-x, 0, -z);

  }


}
