/*
 * Alien unit drawn as a textured sphere whose radius pulses between 0.2 and 0.4, moving by a fixed
 * random step on each draw call. Movement, APs and collision come from CPlayerObject3D, with a
 * movement cost of 1.5 and a collision radius of 0.7.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

import ralnoren.client.TexLoader;

public class CPlayerObjectAlien extends CPlayerObject3D {	
	
	private static final float MAX_RAD = 0.4f;
	private static final float MIN_RAD = 0.2f;
	private static final float HEIGHT = .5f;
	private float curr_rad;
	private float size_diff;
	
	/********************************************************************/
	public CPlayerObjectAlien(int no, float x, float z, int y_ang, byte side) throws IOException {
		// The collision radius of 0.7 is fixed and larger than the drawn sphere, which never goes
		// past about 0.4.
		super(no, x, HEIGHT, z, y_ang, side, true, 1.5f, 0.7f);
		
		// The pulse step and starting radius are drawn at random for each instance.
		this.size_diff = Functions.rndFloat(0.005f, 0.015f);
		this.curr_rad = Functions.rndFloat(MIN_RAD, MAX_RAD);

	}

	
	/*************************************************************/
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.ALIEN_SKIN]);
		if (Canvas3D.texture_on)
			gl.glColor3f(0.5f, 0.5f, 0.5f);
		else
			gl.glColor3f(0.0f, 1.0f, 0.0f);
		gl.glTranslatef(0, curr_rad - this.y_pos, 0);
		glu.gluSphere(Canvas3D.quadratic, curr_rad, 16, 16);
		// pulse the radius between MIN_RAD and MAX_RAD
		curr_rad += this.size_diff;
		if (this.curr_rad > MAX_RAD)
			this.size_diff *= -1;
		else if (this.curr_rad < MIN_RAD)
			size_diff *= -1;
	}


}
