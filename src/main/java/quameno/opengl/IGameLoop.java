/*
 * Callback that Canvas3D runs at the start of every display, even when drawing is off.
 */
package quameno.opengl;

public interface IGameLoop {

	public void glGameLoop();

}
