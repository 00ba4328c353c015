package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

/**
 * A prisoner: the same person model and size as a trooper, in orange whatever its side.
 */
public class CPlayerObjectPrisoner extends CPlayerObject3D {

	private static final float HEIGHT = 0.65f;

	/**
	 * Always orange, so the side passed to the constructor does not change the colour.
	 */
	private CPersonModel model = new CPersonModel(Color.orange);

	public CPlayerObjectPrisoner(int id, float x, float z, int angle, byte side) throws IOException {
		// Same size and cost values as a trooper: 4.0 and 0.2.
		super(id, x, HEIGHT, z, angle, side, true, 4.0f, 0.2f);
	}


	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		model.draw(gl, glu);
		this.drawItem(gl, glu);
	}


}
