package ralnoren.client.objects;

import java.awt.Color;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

/**
 * A shut door filling its square; the server replaces it by an open door when it is opened.
 */
public class CMapSquareClosedDoor extends CMapSquare {

  private Cube door;
  private final int texture;
  /**
   * Colour components in the range 0 to 1, used only when textures are off.
   */
  private float r, g, b; // door colour

  public CMapSquareClosedDoor(byte x_pos, byte z_pos) {
    this(x_pos, z_pos, SMapSquare.CLOSED_DOOR, TexLoader.DOOR, Color.RED);
  }


  /**
   * Lets subclasses choose their own square type, texture and colour.
   */
  protected CMapSquareClosedDoor(byte x_pos, byte z_pos, byte type, int tex, Color col) {
    super(x_pos, z_pos, type);
    // The whole square, as the open door's box before it starts to slide.
    door = new Cube(0.5f, 0.5f, 0.5f, 1.0f, false);
    texture = tex;

    // For example, Color.RED gives 1, 0, 0.
    r = col.getRed() / 255.0f;
    g = col.getGreen() / 255.0f;
    b = col.getBlue() / 255.0f;
  }


  @Override
  public void draw(GL gl, GLU glu) {
    gl.glTranslatef(x, 0, z);

    gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[texture]);
    // With textures off, the door colour is used; with textures on, a mid grey of 0.5 is set
    // instead.
    if (Canvas3D.texture_on == false) {
      gl.glColor3f(r, g, b);
    } else {
      gl.glColor3f(0.5f, 0.5f, 0.5f);
    }
    door.draw(gl, glu);

    // Reverses the translation above, so the caller's matrix is left unchanged.
    gl.glTranslatef(-x, 0, -z);
  }

}
