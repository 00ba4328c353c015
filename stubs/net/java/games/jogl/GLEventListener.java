// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

/**
 * The JOGL 1 listener; GLCanvas adapts it to JOGL 2 (displayChanged is never called).
 */
public interface GLEventListener {

	public void init(GLDrawable drawable);

	public void display(GLDrawable drawable);

	public void reshape(GLDrawable drawable, int x, int y, int width, int height);

	public void displayChanged(GLDrawable drawable, boolean modeChanged, boolean deviceChanged);

}
