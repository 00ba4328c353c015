/*
 * Runs one fixed-function GL light; n must be a GL light constant such as GL_LIGHT0. init sets the
 * diffuse colour and position and enables the light. ifOn sends the position again each time
 * because GL transforms it by the modelview matrix current at that call.
 */
package quameno.opengl;

import net.java.games.jogl.GL;

public class Light extends AbstractEffect {

	// Lighting values
	private float[] lightDiffuse = {1.0f, 1.0f, 1.0f, 1.0f};
	/**
	 * A w of 1 makes this a positional light rather than a directional one.
	 */
	private float[] lightPosition = {0.0f, 3.0f, 2.0f, 1.0f};

	private int no;

	/**
	 * Constructor with diffuse colour and position
	 */
	public Light(int n, boolean on, float[] diff_col, float[] pos) {
		super(on);
		no = n;
		this.lightDiffuse = diff_col;
		this.lightPosition = pos;
	}

	/** Constructor
	 */
	public Light(int n, boolean on) {
		super(on);
		no = n;
	}

	public void init(Canvas3D canvas, GL gl) {
		// Setup the lights
		gl.glLightfv(no, GL.GL_DIFFUSE, lightDiffuse);
		gl.glLightfv(no, GL.GL_POSITION, lightPosition);
		gl.glEnable(no);
	}

	public void ifOn(GL gl) {
		gl.glLightfv(no, GL.GL_POSITION, lightPosition);
		gl.glEnable(no);
	}

	public void ifOff(GL gl) {
		gl.glDisable(no);
	}
}
