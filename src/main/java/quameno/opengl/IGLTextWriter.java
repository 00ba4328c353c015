/*
 * Callback that writes text using the GL context it is given.
 */
package quameno.opengl;

import net.java.games.jogl.GL;

public interface IGLTextWriter {

	void writeText(GL gl);

}
