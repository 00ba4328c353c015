/*
 * Builds a chair from two cubes, a seat and a backrest, placed in the centre of the given grid
 * cell and drawn with the furniture texture. It has id -1 and no per-tick behaviour, so process is
 * empty.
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

public class CChair extends CObject implements IClientControlled {

	private static final float SEAT_HEIGHT = 0.3f;
	private static final float SEAT_DEPTH = 0.3f;
	private Cube seat, back;

	public CChair(float x, float z, int y_ang) throws IOException {
		super(-1, x, 0, z, y_ang, (byte)-1);

		// The half-unit offset centres the chair in its square: cell (3, 4) puts it at (3.5, 4.5).
		setLocation(x + 0.5f, z + 0.5f);
		
		this.y_pos = 0;
		this.y_angle = y_ang;

		seat = new Cube(0, SEAT_HEIGHT/2, 0, SEAT_HEIGHT, false);
		back = new Cube(0, SEAT_HEIGHT, SEAT_DEPTH/2, 0.1f, 0.3f, 0.6f, false);
	}


	public void draw(GL gl, GLU glu) {
		// In superfast 3D mode the chair is not drawn at all.
		if (Client.superfast3d) return;

		super.moveToPosition(gl);
		if (Canvas3D.texture_on == true) {
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.FURNITURE]);
		}
		// The colour is set whether or not texturing is on, so untextured chairs show plain blue.
		gl.glColor3f(.25f, .1f, .84f);
		seat.draw(gl, glu);
		back.draw(gl, glu);
	}


	public void process() {
	}
}
