/*
 * Callbacks for drawing a model: GL setup, colour per numbered group, and whether to draw each
 * group.
 */
package quameno.opengl;

import net.java.games.jogl.GL;

public interface IModelDrawer {

	public void initGL(GL gl);

	public void setColourForGroup(GL gl, int group);

	public boolean drawGroup(int group);

}
