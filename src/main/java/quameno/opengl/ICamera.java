/*
 * Eye point, target point and up vector that Canvas3D passes to gluLookAt every frame.
 */
package quameno.opengl;

public interface ICamera {

	public Vector getViewFrom();

	public Vector getViewTo();

	public Vector getOrientation();

}
