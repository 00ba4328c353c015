/*
 * Draws a zeeker player as a single darker magenta sphere at the object's position, with the
 * TROOPER texture bound only while textures are enabled.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Sphere;

import ralnoren.client.TexLoader;

public class CPlayerObjectZeeker extends CPlayerObject3D {

	private Sphere sphere;
	private static final float HEIGHT = 0.7f;

	public CPlayerObjectZeeker(int id, float x, float z, int angle, byte side) throws IOException {
		super(id, x, HEIGHT, z, angle, side, true, 1.5f, 0.15f);

		sphere = new Sphere(0f, 0f, 0f, 0.15f);

		Color c = Color.magenta.darker();
		r = c.getRed() / 255f;
		g = c.getGreen() / 255f;
		b = c.getBlue() / 255f;

	}

	private float r, g, b;
	
	@Override
	public void draw(GL gl, GLU glu) {
		// glColor3f sets the current GL colour, which stays in effect for the sphere drawn below
		// after the move.
		gl.glColor3f(r, g, b);

		if (Canvas3D.texture_on) {
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
		}


		super.moveToPosition(gl);
		
		sphere.draw(gl, glu);

	}




}
