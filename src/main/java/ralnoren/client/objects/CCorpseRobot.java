/*
 * Leaves a squat, eight-sided dark cylinder where a robot fell. Its colour is worked out once in
 * the constructor from AWT dark grey made darker, and it does nothing per tick.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

public class CCorpseRobot extends CObject implements IClientControlled {

	private static final float HEIGHT = 0.3f;

	private Cylinder body;
	private float r, g, b;

	public CCorpseRobot(float x, float z, int ang) throws IOException {
		// The base y is the full HEIGHT, 0.3.
		super(-1, x, HEIGHT, z, ang, (byte)-1);

		body = new Cylinder(0, 0, 0, HEIGHT/1.5f, HEIGHT, 8, false);
		// Color components run from 0 to 255, so dividing by 255f gives the 0–1 floats that
		// glColor3f takes.
		Color col = Color.darkGray.darker();
		this.r = col.getRed()/255f;
		this.g = col.getGreen()/255f;
		this.b = col.getBlue()/255f;
	}


	public void draw(GL gl, GLU glu) {
		// Nothing is drawn in superfast 3D mode.
		if (Client.superfast3d) return;

		super.moveToPosition(gl);
		gl.glColor3f(r, g, b);
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
		body.draw(gl, glu);
	}


	public void process() {
	}
}
