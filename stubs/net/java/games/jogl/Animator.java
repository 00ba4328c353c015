// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

/**
 * The JOGL 1 animator: JOGL 2's, driving the canvas's display on its own thread.
 */
public class Animator extends com.jogamp.opengl.util.Animator {

	// JOGL 1 took the GLDrawable; the canvas is what the code passes.
	public Animator(GLCanvas canvas) {
		super(canvas);
	}

}
