/*
 * Hook that Canvas3D calls after drawing its object list each frame, for custom GL drawing.
 */
package quameno.opengl;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

public interface IManualDraw {

	void drawGL(GL gl, GLU glu);

}
