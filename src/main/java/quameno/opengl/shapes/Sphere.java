package quameno.opengl.shapes;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * A GLU sphere centred on (x, y, z).
 */
public class Sphere {

	/**
	 * The same count is used for slices and stacks.
	 */
	private static final int SLICES = 16;

	private float x, y, z, radius;

	public Sphere(float x, float y, float z, float radius) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
	}

	/**
	 * Leaves the matrix as it found it.
	 */
	public void draw(GL gl, GLU glu) {
		gl.glPushMatrix();
		// Only translated: a sphere needs no rotation.
		gl.glTranslatef(x, y, z);
		glu.gluSphere(Canvas3D.quadratic, radius, SLICES, SLICES);
		gl.glPopMatrix();
	}

}
