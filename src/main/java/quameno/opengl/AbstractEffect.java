package quameno.opengl;

import net.java.games.jogl.GL;

/**
 * An effect set up once by init and switched on or off every frame by process.
 */
public abstract class AbstractEffect {

	/**
	 * Subclasses toggle this; process reads it every frame.
	 */
	protected boolean on;

	public AbstractEffect(boolean on) {
		this.on = on;
	}

	public abstract void init(Canvas3D canvas, GL gl);

	public abstract void ifOn(GL gl);

	public abstract void ifOff(GL gl);

	/**
	 * Exactly one of ifOn and ifOff runs per frame.
	 */
	public void process(GL gl) {
		if (on) {
			ifOn(gl);
		} else {
			ifOff(gl);
		}
	}

}
