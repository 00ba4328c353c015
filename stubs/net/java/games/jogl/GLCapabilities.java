// Stand-in: replaces the JOGL 1 API (net.java.games.jogl) that this project calls and hands each
// call on to JOGL 2 (com.jogamp.opengl). Only the members the code uses are here.
package net.java.games.jogl;

import com.jogamp.opengl.GLProfile;

/**
 * The JOGL 1 capabilities: JOGL 2's, for the GL2 profile (the fixed pipeline the code uses).
 */
public class GLCapabilities extends com.jogamp.opengl.GLCapabilities {

	public GLCapabilities() {
		super(GLProfile.get(GLProfile.GL2));
	}

}
