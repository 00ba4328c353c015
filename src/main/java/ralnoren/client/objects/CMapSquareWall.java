/*
 * Draws a wall square by translating to its position and replaying a display list that holds a
 * textured cube.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.Model;
import quameno.opengl.shapes.Cube;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

public class CMapSquareWall extends CMapSquare {

  public boolean draw_n = true, draw_s = true, draw_e = true, draw_w = true;
  private static boolean compiled = false;
  /**
   * Static, so one list number and one compiled flag serve every wall instance.
   */
  private static int list_no;
  
  public CMapSquareWall(byte x_pos, byte z_pos) {
    super(x_pos, z_pos, SMapSquare.WALL);
  }

  
  @Override
  public void draw(GL gl, GLU glu) {

    // the wall cube is compiled once into a display list shared by all walls
    if (!compiled) {
      list_no = gl.glGenLists(Model.getNextListNo());
      gl.glNewList(list_no, GL.GL_COMPILE);
      
      gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.OUTER_WALL]);
      gl.glColor3f(0.5f, 0.5f, 0.5f);
      Cube c = new Cube(0.5f, 0.5f, 0.5f, 1.0f, false);
      c.draw(gl, glu);
      
      gl.glEndList();
      // Set only after glEndList, so later draws of any wall just call the list; the texture bind
      // and the colour are recorded in the list as well.
      compiled = true;
    }
    
    gl.glTranslatef(x, 0, z);
    gl.glCallList(list_no);
    gl.glTranslatef(-x, 0, -z);

  }

}
