package quameno.opengl.shapes;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * A GLU cylinder starting at (x, y, z). GLU builds it along +z; it is turned by angle degrees
 * about the x axis first: 90 hangs it straight down to y - length, 180 lays it along -z, behind
 * the start point. The radius runs from radius at the start to top_radius at the far end.
 */
public class Cylinder {

	private static final int VERTICAL = 90;
	private static final int HORIZONTAL = 180;

	private float x, y, z;
	private float radius, top_radius, length;
	private int slices;
	/**
	 * Stored as a float for glRotatef.
	 */
	private float angle;

	public Cylinder(float x, float y, float z, float radius, float length, int slices, boolean horizontal) {
		// The ends have the same radius, so this is a straight tube: 180 degrees if horizontal, 90
		// if vertical.
		this(x, y, z, radius, length, slices, horizontal ? HORIZONTAL : VERTICAL, radius);
	}

	public Cylinder(float x, float y, float z, float radius, float length, int slices, int angle, float top_radius) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.length = length;
		this.slices = slices;
		this.angle = angle;
		this.top_radius = top_radius;
	}

	/**
	 * Leaves the matrix as it found it.
	 */
	public void draw(GL gl, GLU glu) {
		// Push and pop keep the caller's matrix.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, z);
		// Rotating after the translate turns the cylinder about its start point, not the origin.
		gl.glRotatef(angle, 1, 0, 0);
		// Uses one stack along the length; slices sets how round it looks.
		glu.gluCylinder(Canvas3D.quadratic, radius, top_radius, length, slices, 1);
		gl.glPopMatrix();
	}

}
