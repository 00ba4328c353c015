// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl.util;

import net.java.games.jogl.GL;

/**
 * The JOGL 1 GLUT bitmap text calls, handed on to JOGL 2's GLUT (current context).
 */
public class GLUT {

	public static final int BITMAP_HELVETICA_12 = com.jogamp.opengl.util.gl2.GLUT.BITMAP_HELVETICA_12;

	private final com.jogamp.opengl.util.gl2.GLUT glut = new com.jogamp.opengl.util.gl2.GLUT();

	/**
	 * Ignores gl, which JOGL 1 drew with.
	 */
	public void glutBitmapCharacter(GL gl, int font, char c) {
		glut.glutBitmapCharacter(font, c);
	}

	public int glutBitmapWidth(int font, char c) {
		return glut.glutBitmapWidth(font, c);
	}

}
