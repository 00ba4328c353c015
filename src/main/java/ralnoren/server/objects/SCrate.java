/*
 * A destructible crate. Any damage calls explode. On the first call the crate explodes, removes
 * walls within 1.4 of itself, and is removed. Later calls do nothing because destroyed is set
 * first.
 */
package ralnoren.server.objects;

import ralnoren.server.IDamagable;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;

public class SCrate extends SObject implements IDamagable {

	public static final float SIZE = .4f;
	
	public SCrate(float _x, float _z) {
		super(_x, _z, 0, SIZE, (byte)-1, false, 0);
		
		S2CCommunication.SendNewObjectToAll(this);

	}
	
	public void process() {
	}

	
	@Override
	public void damage(int amt, int angle_of_attack) {
		explode();
	}

	
	public void explode() {
		if (!isDestroyed()) {
			setDestroyed();
			ServerFunctions.explode(this);

			Server.map.removeWalls(this, 1.4);
			remove(false);

		}
	}
	

	@Override
	public boolean canTraverse(SMapSquare sq) {
		return false;
	}

}
