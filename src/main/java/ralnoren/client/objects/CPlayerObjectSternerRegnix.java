package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Sphere;

import ralnoren.client.TexLoader;

/**
 * Alien: a round body with a smaller head on top, in alien skin; the same size and move cost as a
 * trooper.
 */
public class CPlayerObjectSternerRegnix extends CPlayerObject3D {

	private static final float HEIGHT = 0.7f;

	private Sphere body;
	private Sphere head;
	private float r, g, b;

	public CPlayerObjectSternerRegnix(int id, float x, float z, int angle, byte side) throws IOException {
		super(id, x, HEIGHT, z, angle, side, true, 4.0f, 0.2f);

		// Positions are relative to y_pos: the body just above the floor, the head at eye level.
		body = new Sphere(0f, 0.3f - HEIGHT, 0f, 0.25f);
		// The head is centred at y_pos itself, shifted slightly towards negative z.
		head = new Sphere(0f, 0f, -0.05f, 0.15f);

		// Colour for when texturing is off, scaled from 0-255 to the 0-1 range that glColor3f
		// takes.
		Color c = Color.green.darker();
		r = c.getRed() / 255f;
		g = c.getGreen() / 255f;
		b = c.getBlue() / 255f;
	}


	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);

		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.ALIEN_SKIN]);
		// With textures on, a 0.5 grey lets the skin texture give the colour.
		if (Canvas3D.texture_on)
			gl.glColor3f(0.5f, 0.5f, 0.5f);
		else
			gl.glColor3f(r, g, b);

		body.draw(gl, glu);
		head.draw(gl, glu);
		this.drawItem(gl, glu);
	}


}
