// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

import java.nio.Buffer;

import com.jogamp.opengl.glu.gl2.GLUgl2;

/**
 * The JOGL 1 GLU, handed on to JOGL 2's GLUgl2 (which draws with the current context).
 */
public class GLU {

	public static final int GLU_SMOOTH = com.jogamp.opengl.glu.GLU.GLU_SMOOTH;

	private final GLUgl2 glu = new GLUgl2();

	public int gluBuild2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, Buffer data) {
		// JOGL 1 read a buffer from its start whatever its position.
		return glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, data.duplicate().rewind());
	}

	public void gluCylinder(GLUquadric quad, double base, double top, double height, int slices, int stacks) {
		glu.gluCylinder(quad.quadric, base, top, height, slices, stacks);
	}

	public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ, double upX, double upY, double upZ) {
		glu.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	public GLUquadric gluNewQuadric() {
		return new GLUquadric(glu.gluNewQuadric());
	}

	public void gluOrtho2D(double left, double right, double bottom, double top) {
		glu.gluOrtho2D(left, right, bottom, top);
	}

	public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
		glu.gluPerspective(fovy, aspect, zNear, zFar);
	}

	public void gluQuadricNormals(GLUquadric quad, int normal) {
		glu.gluQuadricNormals(quad.quadric, normal);
	}

	public void gluQuadricTexture(GLUquadric quad, boolean textureCoords) {
		glu.gluQuadricTexture(quad.quadric, textureCoords);
	}

	public void gluSphere(GLUquadric quad, double radius, int slices, int stacks) {
		glu.gluSphere(quad.quadric, radius, slices, stacks);
	}

}
