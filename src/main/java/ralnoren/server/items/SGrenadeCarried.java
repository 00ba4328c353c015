package ralnoren.server.items;

import java.io.IOException;

import ralnoren.server.S2CCommunication;
import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;

public class SGrenadeCarried extends SItemCarried {

	public static final int PRIME_AND_THROW_COST = 10;
	
	public SGrenadeCarried() {
		super(GRENADE);
	}


	public boolean use(SPlayerObject3D user) {
		return false;
	}


	/**
	 * Throws a primed grenade from the trooper's position. A trooper with fewer than
	 * PRIME_AND_THROW_COST APs throws nothing, pays nothing and keeps the grenade.
	 */
	public void primeAndThrow(SPlayerObject3D trooper, int prime_time, int throw_dist) throws IOException {
		if (trooper.getAPs() >= PRIME_AND_THROW_COST) {
			SGrenade gren = new SGrenade(trooper.getX(), trooper.getZ(), trooper.side);
			gren.setPrimeTime(prime_time);
			S2CCommunication.SendNewObjectToAll(gren);
			gren.turnRegardless(trooper.getAngle() + Functions.rnd(-THROW_ACCURACY, THROW_ACCURACY), true, false, true);
			// Move grenade to max throw distance
			// work out throw distance
			if (throw_dist > THROW_MAX_DIST) {
				throw_dist = THROW_MAX_DIST;
			}
			// Throws longer than 3 are scattered to 75%..125%, e.g. 20 becomes anywhere from 15 to
			// 24 (truncated to int).
			if (throw_dist > 3) {
				// account for the terrible throwing
				throw_dist = (int)Functions.rndDouble(throw_dist * .75, throw_dist * 1.25);
			}
			S2CCommunication.SendMessage(trooper.getCurrentController(), "Item thrown " + throw_dist, (byte) 1);
			// Whole steps of the grenade's speed, e.g. 20 / 0.5 = 40 steps; any remainder is
			// dropped.
			int iterations = (int)(throw_dist / gren.getSpeed());
			for (int i=0 ; i<iterations ; i++) {
				gren.moveForwardsRegardless();
				S2CCommunication.SendObjectUpdateToAll(gren, false);
				if (!gren.canTraverseMap()) {
					// Move back out of the obstacle
					gren.moveBackwardsRegardless(gren.getSpeed() * 2);
					S2CCommunication.SendObjectUpdateToAll(gren, false);
					break;
				}
			}

			trooper.reduceAPs(PRIME_AND_THROW_COST, true);
			trooper.removeItem(ref);
		}

	}
	
}
