// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

/**
 * What the JOGL 1 listener callbacks receive: the stand-in GL and GLU of a GLCanvas.
 */
public interface GLDrawable {

	public GL getGL();

	public GLU getGLU();

}
