/*
 * Marks a dead unit with one dark cube of side 0.3 using the trooper texture. It is a client-side
 * object with id -1 and does nothing per tick.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

public class CCorpse extends CObject implements IClientControlled {

	private static final float HEIGHT = 0.3f;

	private Cube corpse = new Cube(0, HEIGHT/2, 0, HEIGHT, false);

	public CCorpse(float x, float z, int ang) throws IOException {
		// y is half the cube height, 0.15.
		super(-1, x, HEIGHT/2, z, ang, (byte)-1);
	}


	public void draw(GL gl, GLU glu) {
		// Corpses are skipped entirely in superfast 3D mode.
		if (Client.superfast3d) return;

		super.moveToPosition(gl);
		gl.glColor3f(.1f, .1f, .1f);
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
		corpse.draw(gl, glu);
	}


	public void process() {
	}
}
