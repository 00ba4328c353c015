/*
 * A barrel is a damageable obstacle with no side. It is announced to every client when built, and
 * it blocks every map square.
 */
package ralnoren.server.objects;

import ralnoren.server.IDamagable;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.ServerFunctions;

public class SBarrel extends SObject implements IDamagable {

	public static final float RADIUS = .25f;
	public static final float HEIGHT = .6f;
	
	public SBarrel(float _x, float _z) {
		super(_x, _z, 0, .5f, (byte)-1, false, 0);
		S2CCommunication.SendNewObjectToAll(this);

	}
	
	public void process() {
	}


	@Override
	public void damage(int amt, int angle_of_attack) {
		// The destroyed flag is set before explode runs, so any later damage call does nothing and
		// the barrel explodes once.
		if (!isDestroyed()) {
			setDestroyed();
			ServerFunctions.explode(this);
			remove(false);

		}
	}


	@Override
	public boolean canTraverse(SMapSquare sq) {
		return false;
	}

}
