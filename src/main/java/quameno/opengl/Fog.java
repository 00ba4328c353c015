package quameno.opengl;

import net.java.games.jogl.GL;

public class Fog extends AbstractEffect {

	private float fogColor[] = new float[] {0f, 0f, 0f, 1f};

	private int fogMode[]= { GL.GL_EXP, GL.GL_EXP2, GL.GL_LINEAR };
	/**
	 * Index 2 picks linear fog, so only start and end apply; density matters only for the
	 * exponential modes.
	 */
	private int fogFilter= 2;// which fog mode to use

	private float start, end;

	/**
	 * Constructor
	 */
	public Fog(boolean on, float start, float end) {
		super(on);

		this.start = start;
		this.end = end;
	}

	public void init(Canvas3D canvas, GL gl) {
		gl.glFogi(GL.GL_FOG_MODE, fogMode[fogFilter]);// Fog Mode
		gl.glFogfv(GL.GL_FOG_COLOR, fogColor);// Set Fog Color
		gl.glFogf(GL.GL_FOG_DENSITY, 0.05f);// How Dense Will The Fog Be
		gl.glHint(GL.GL_FOG_HINT, GL.GL_NICEST);// Fog Hint Value
		gl.glFogf(GL.GL_FOG_START, start);// Fog Start Depth
		gl.glFogf(GL.GL_FOG_END, end);// Fog End Depth
		// Fog starts enabled here whatever the on flag says.
		gl.glEnable(GL.GL_FOG);
	}

	public void ifOn(GL gl) {
		gl.glEnable(GL.GL_FOG);
	}

	public void ifOff(GL gl) {
		gl.glDisable(GL.GL_FOG);
	}

}
