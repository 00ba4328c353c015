// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

import com.jogamp.opengl.GLAutoDrawable;

/**
 * JOGL 2's AWT canvas that also takes JOGL 1 listeners. JOGL 2 already names its own getGL(), so
 * the JOGL 1 GLDrawable (the stand-in GL and GLU) is a view of the canvas that the adapted
 * listeners receive.
 */
public class GLCanvas extends com.jogamp.opengl.awt.GLCanvas {

	private final GL gl = new GL();
	private final GLU glu = new GLU();

	private final GLDrawable drawable = new GLDrawable() {
		public GL getGL() {
			return gl;
		}

		public GLU getGLU() {
			return glu;
		}
	};

	public GLCanvas(GLCapabilities caps) {
		super(caps);
	}

	public void addGLEventListener(final GLEventListener listener) {
		addGLEventListener(new com.jogamp.opengl.GLEventListener() {
			public void init(GLAutoDrawable d) {
				listener.init(drawable);
			}

			public void display(GLAutoDrawable d) {
				listener.display(drawable);
			}

			public void reshape(GLAutoDrawable d, int x, int y, int width, int height) {
				listener.reshape(drawable, x, y, width, height);
			}

			// JOGL 1 listeners have no dispose, so nothing is passed on.
			public void dispose(GLAutoDrawable d) {
			}
		});
	}

}
