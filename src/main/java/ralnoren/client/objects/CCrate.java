/*
 * Draws a crate as a 0.4 cube resting on the ground with the crate texture. It is brown when
 * untextured.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cube;

import ralnoren.client.TexLoader;

public class CCrate extends CObject {

	private Cube cube = new Cube(0, 0.2f, 0, 0.4f, false);
	
	public CCrate(int no, float x, float z) {
		// The heading comes from Functions.rnd(0, 359), is chosen once, and is kept for the
		// crate's life.
		super(no, x, 0, z, Functions.rnd(0, 359), (byte)-1);
	}


	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.CRATE]);

		if (Canvas3D.texture_on == false) {
			gl.glColor3f(.55f, .36f, .02f);
		} else {
			gl.glColor3f(.5f, .5f, .5f);
		}

		cube.draw(gl, glu);
	}

}
