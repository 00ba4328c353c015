/*
 * Scene object that Canvas3D draws each frame, in its own matrix push, when shouldBeDrawn is true.
 */
package quameno.opengl;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

public interface I3DObject {

	boolean shouldBeDrawn();

	public void draw(GL gl, GLU glu) throws IOException;

}
