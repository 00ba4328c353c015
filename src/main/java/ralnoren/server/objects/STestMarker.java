package ralnoren.server.objects;

import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;

/**
 * A marker post that shows a point on the map, e.g. while testing routes.
 */
public class STestMarker extends SObject {

	public STestMarker(float x, float z) {
		// It belongs to no side (-1), faces angle 0, and never moves or acts.
		super(x, z, 0, 0.2f, (byte)-1, true, 0);
		S2CCommunication.SendNewObjectToAll(this);
	}


	public void process() {
	}


	@Override
	public boolean canTraverse(SMapSquare sq) {
		return true;
	}

}
