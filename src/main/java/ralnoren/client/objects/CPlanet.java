/*
 * Draws a client-local textured sphere of radius 15 at height 30 with a random x and z. It is
 * drawn only in trooper view, and with depth testing turned off.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

public class CPlanet extends CObject implements IClientControlled {
	
	public static final float RADIUS = 15f;

	public CPlanet() {
		super(-1, 0f, 0f, 0f, 0, (byte)-1); // x and z overridden below
		
		// Random
		this.x_pos = Functions.rnd(-10, 50);
		this.y_pos = 30; 
		this.z_pos = Functions.rnd(-10, 50);
	}
	

	@Override
	public void draw(GL gl, GLU glu) {
		if (Client.superfast3d) {
			return;
		}
		
		// With depth testing off, the sphere is drawn without being hidden by nearer geometry. The
		// test is re-enabled after the sphere is drawn.
		gl.glDisable(GL.GL_DEPTH_TEST);
		
		super.moveToPosition(gl);

		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.PLANET]);
		gl.glColor3f(0.5f, 0.5f, 0.5f);
		glu.gluSphere(Canvas3D.quadratic, RADIUS, 32, 32);

		gl.glEnable(GL.GL_DEPTH_TEST);

	}

	
	/**
	 * This replaces the base visibility rules, so the planet shows in trooper view and never in
	 * map view.
	 */
	public boolean shouldBeDrawn() {
		if (Client.camera.isLockedToTrooper()) {
			return true;
		} else {
			return false;
		}
	}

	
	// ------------------------------------------------------------------------
	

	public void process() {
	}

	
}
