package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

/**
 * Standard soldier, drawn with the person model in the colour of its side and carrying its
 * current item. HEIGHT is the eye level the camera uses; the model is lowered by the same amount.
 */
public class CPlayerObjectTrooper extends CPlayerObject3D {

	private static final float HEIGHT = 0.65f;

	private CPersonModel model;

	public CPlayerObjectTrooper(int id, float x, float z, int angle, byte side) throws IOException {
		// HEIGHT is passed as y, so the camera for this unit sits at eye level.
		super(id, x, HEIGHT, z, angle, side, true, 4.0f, 0.2f);

		// Attackers (side 0) in blue, defenders in red.
		if (side == 0) {
			model = new CPersonModel(Color.blue);
		} else {
			model = new CPersonModel(Color.red);
		}
	}


	public void draw(GL gl, GLU glu) {
		// Moves to the unit's position first, because the model and the item are drawn relative to
		// it.
		super.moveToPosition(gl);
		model.draw(gl, glu);
		this.drawItem(gl, glu);
	}


}
