/*
 * Draws a robot player as two cylinders at the object's position: a cyan body, then a darker cyan
 * one, with the TROOPER texture bound before the body is drawn.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

import ralnoren.client.TexLoader;

public class CPlayerObjectRobot extends CPlayerObject3D {

	private static final float HEIGHT = 0.6f;

	private Cylinder body;
	private Cylinder probe;

	public CPlayerObjectRobot(int id, float x, float z, int angle, byte side) throws IOException {
		super(id, x, HEIGHT, z, angle, side, true, 4.0f, 0.2f);

		body = new Cylinder(0f, 0f, 0f, 0.15f, HEIGHT, 10, 90, 0.2f);
		probe = new Cylinder(0f, 0f, 0f, 0.05f, 0.4f, 8, true);

		// Colour parts are 0–255 ints; dividing by 255f gives the 0–1 range glColor3f uses, so 255
		// becomes 1.0.
		Color col = Color.cyan;
		this.br = col.getRed() / 255f;
		this.bg = col.getGreen() / 255f;
		this.bb = col.getBlue() / 255f;
		col = Color.cyan.darker();
		this.pr = col.getRed() / 255f;
		this.pg = col.getGreen() / 255f;
		this.pb = col.getBlue() / 255f;

	}


	private float br;
	private float bg;
	private float bb;
	private float pr;
	private float pg;
	private float pb;
	
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		
		gl.glColor3f(br, bg, bb);

		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
		body.draw(gl, glu);
		
		// Only the colour changes here; the TROOPER texture stays bound for the second cylinder.
		gl.glColor3f(pr, pg, pb);

		probe.draw(gl, glu);

	}


}
