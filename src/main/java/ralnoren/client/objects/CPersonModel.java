/*
 * Draws a person model from a shared OBJ mesh, tinted with a per-instance colour. The mesh is
 * loaded on the first draw call, when a GL context is available, and is then reused by every
 * instance.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.Model;

public class CPersonModel {
	
	private static Model model_aiming;
	private static final float SCALE = 0.045f;
	
	private float r, g, b;

	// ----------------------------------------------------------------------------
	
	public CPersonModel(Color c) {
		// The 0-255 colour channels become the 0-1 floats that glColor3f expects.
		r = c.getRed() / 255f;
		g = c.getGreen() / 255f;
		b = c.getBlue() / 255f;
	}
	

	// ----------------------------------------------------------------------------

	public void animateMovement() {
	}

	
	public void draw(GL gl, GLU glu) {
		try {
			if (model_aiming == null) {
				// The model is static, so it is loaded only once and shared by all people.
				model_aiming = Model.LoadObj("./data/models/Aiming.obj", gl, Model.getNextListNo(), SCALE, null);
			}

			// Draw body
			gl.glTranslatef(0.0f, -0.65f, 0.0f);
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
			gl.glColor3f(r, g, b);
			model_aiming.render(gl);
			gl.glTranslatef(0.0f, 0.65f, 0.0f);
		} catch (IOException e) {
			Client.HandleError(e);
		}
	}
	

}
