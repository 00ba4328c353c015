/*
 * A client-side table made of a flat cube top and one cylinder leg, both built with a y offset of
 * HEIGHT. It is drawn purple, with the FURNITURE texture only when textures are on, and is skipped
 * in superfast mode.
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
import quameno.opengl.shapes.Cylinder;

public class CTable extends CObject implements IClientControlled {

	private Cube tabletop;
	private Cylinder leg1;
	
	private static final float HEIGHT = 0.4f;

	public CTable(float x, float z) throws IOException {
		// Id and side are -1. The position is then shifted half a unit on x and z, so x=3, z=5
		// gives 3.5, 5.5.
		super(-1, x, 0f, z, 0, (byte)-1);

		x_pos = x + 0.5f;
		y_pos = 0f;
		z_pos = z + 0.5f;

		tabletop = new Cube(0f, HEIGHT, 0f, 0.7f, 0.7f, 0.1f, false);
		leg1 = new Cylinder(0f, HEIGHT, 0f, 0.1f, HEIGHT, 4, false);
		
	}

	public void draw(GL gl, GLU glu) {
		
		if (Client.superfast3d)
			return;
		
		super.moveToPosition(gl);

		if (Canvas3D.texture_on) {
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.FURNITURE]);
		}
		gl.glColor3f(0.25f, 0f, 0.84f);
		
		tabletop.draw(gl, glu);
		leg1.draw(gl, glu);

	}

	public void process() {
		// Nothing to do!
	}

}
