/*
 * Turns an AWT colour's 0–255 channels into 0–1 floats for GL, dropping alpha.
 */
package quameno.opengl;

import java.awt.Color;

public class ColourBreakdown {

	public float red, green, blue;

	public ColourBreakdown(Color colour) {
		super();
		red = colour.getRed()/255f;
		green = colour.getGreen()/255f;
		blue = colour.getBlue()/255f;
	}

}
