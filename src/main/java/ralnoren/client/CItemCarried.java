package ralnoren.client;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.misc.ItemsFile;
import ralnoren.server.items.SItemCarried;

import quameno.opengl.Canvas3D;

/**
 * The client's view of an item carried by a unit; no is the server's reference for the item.
 */
public class CItemCarried {

  public byte type;
  public int no;
  public int ammo;
  /**
   * Stays "Unknown" when the stats give no name.
   */
  public String name = "Unknown";

  public CItemCarried(byte _type, int _no, int _ammo) {
    type = _type;
    no = _no;
    ammo = _ammo;

    ItemsFile stats = new ItemsFile();
    stats.getStatsFromCSVFile(type);
    if (stats.name != null) {
      name = stats.name;
    }
  }

  /**
   * Draws the item in the unit's right hand, relative to the unit's position and facing.
   */
  public void drawCarried(GL gl, GLU glu) {
    // Texturing is off so the flat colour shows. It is turned back on afterwards only if
    // Canvas3D.texture_on is set.
    gl.glDisable(GL.GL_TEXTURE_2D);
    if (type == SItemCarried.GRENADE) {
      gl.glColor3f(0.2f, 0.4f, 0.2f);
      // A small box, about 0.07 on each side, below and in front of the unit's right side.
      drawBox(gl, 0.15f, -0.3f, -0.3f, 0.22f, -0.23f, -0.23f);
    } else if (type == SItemCarried.MEDIKIT) {
      gl.glColor3f(0.9f, 0.9f, 0.9f);
      drawBox(gl, 0.12f, -0.35f, -0.3f, 0.25f, -0.25f, -0.2f);
    } else {
      // A weapon: a barrel pointing forwards
      gl.glColor3f(0.25f, 0.25f, 0.3f);
      // 0.5 long along z against 0.05 and 0.06 across, so its long side lies along the view
      // direction.
      drawBox(gl, 0.15f, -0.28f, -0.7f, 0.2f, -0.22f, -0.2f);
    }
    if (Canvas3D.texture_on) {
      gl.glEnable(GL.GL_TEXTURE_2D);
    }
  }

  /**
   * Faces wind counter-clockwise seen from outside only when x1 < x2, y1 < y2 and z1 < z2, as
   * every caller passes them.
   */
  private static void drawBox(GL gl, float x1, float y1, float z1, float x2, float y2, float z2) {
    gl.glBegin(GL.GL_QUADS);
    // Front
    gl.glVertex3f(x1, y1, z2); gl.glVertex3f(x2, y1, z2); gl.glVertex3f(x2, y2, z2); gl.glVertex3f(x1, y2, z2);
    // Back
    gl.glVertex3f(x2, y1, z1); gl.glVertex3f(x1, y1, z1); gl.glVertex3f(x1, y2, z1); gl.glVertex3f(x2, y2, z1);
    // Top
    gl.glVertex3f(x1, y2, z2); gl.glVertex3f(x2, y2, z2); gl.glVertex3f(x2, y2, z1); gl.glVertex3f(x1, y2, z1);
    // Bottom
    gl.glVertex3f(x1, y1, z1); gl.glVertex3f(x2, y1, z1); gl.glVertex3f(x2, y1, z2); gl.glVertex3f(x1, y1, z2);
    // Right
    gl.glVertex3f(x2, y1, z2); gl.glVertex3f(x2, y1, z1); gl.glVertex3f(x2, y2, z1); gl.glVertex3f(x2, y2, z2);
    // Left
    gl.glVertex3f(x1, y1, z1); gl.glVertex3f(x1, y1, z2); gl.glVertex3f(x1, y2, z2); gl.glVertex3f(x1, y2, z1);
    gl.glEnd();
  }

}
