/*
 * Draws a slowly turning sky sphere around the camera, just inside the maximum view distance; the
 * constructor adds it to the client canvas, and it always asks to be drawn.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.I3DObject;
import quameno.opengl.Vector;

public class CStarfield implements I3DObject {

	private float angle = 0;
	private float rotation_speed;
	
	public CStarfield() {
		Client.canvas.addObject(this);
		this.rotation_speed = 0.1f;
	}

	public boolean shouldBeDrawn() {
		return true;
	}

	public void draw(GL gl, GLU glu) {
		if (Client.superfast3d)
			return;
		
		// Centring the sphere on the viewpoint puts the camera inside it, so front faces are
		// culled and back-face culling is restored afterwards.
		Vector v = Client.camera.getViewFrom();		
		gl.glTranslatef(v.x, v.y, v.z);

		gl.glCullFace(GL.GL_FRONT); // Cull front faces instead
		if (Canvas3D.texture_on == false) {
			gl.glColor3f(0, 0, 0);
		} else {
			gl.glColor3f(0.5f, 0.5f, 0.5f);
		}
		
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.STARFIELD]);

		gl.glRotatef(angle, 0, 1, 0);
		glu.gluSphere(Canvas3D.quadratic, Client.canvas.getMaxViewDist() - 1, 24, 24);

		// At 0.1 degrees per draw call, one full turn takes about 3600 calls.
		angle += rotation_speed;
		if (angle > 360) {
			angle = 0;
		}
		
		gl.glCullFace(GL.GL_BACK);

		if (Canvas3D.texture_on) {
			gl.glEnable(GL.GL_TEXTURE_2D);
		}
		

	}

}
