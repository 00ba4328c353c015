/*
 * Animates a smoke puff: process() raises it, enlarges it and counts its age until it removes
 * itself, and draw() renders a textured sphere whose alpha falls as that age rises, so the puff
 * only changes while process() is called.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;

/**
 * A puff of smoke that rises, grows and fades, then removes itself.
 */
public class CSmoke extends CObject implements IClientControlled {

	private static final int LIFE = 200;
	private static final float RISE_SPEED = 0.005f;
	private static final float GROW_SPEED = 0.002f;

	private int age = 0;
	private float rad = 0.2f;

	public CSmoke(float x, float z) throws IOException {
		super(-1, x, 0.3f, z, 0, (byte)-1);
	}


	public void process() {
		y_pos += RISE_SPEED;
		rad += GROW_SPEED;
		age++;
		// With LIFE 200 the puff is removed on the 201st call, by which time it has risen about
		// 1.0 and its radius has grown from 0.2 to about 0.6.
		if (age > LIFE) {
			remove();
		}
	}


	public void draw(GL gl, GLU glu) {
		if (Client.superfast3d) return;

		super.moveToPosition(gl);
		gl.glEnable(GL.GL_BLEND);
		// GL_ONE as the destination factor adds the puff's colour to what is behind it, so
		// overlapping puffs brighten.
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);
		// Fades out over its life.
		float alpha = 1f - ((float)age / LIFE);
		if (Canvas3D.texture_on == false) {
			gl.glColor4f(.4f, .4f, .4f, alpha);
		} else {
			gl.glColor4f(.8f, .8f, .8f, alpha);
		}
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.SMOKE]);
		glu.gluSphere(Canvas3D.quadratic, rad, 12, 12);
		gl.glDisable(GL.GL_BLEND);
	}


}
