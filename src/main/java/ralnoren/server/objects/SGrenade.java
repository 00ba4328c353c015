/*
 * A thrown grenade. setPrimeTime arms it, and it detonates when reducePrimeTime brings the time to
 * zero or below, or when it takes damage. Detonation explodes it, removes walls within 2 and
 * removes the object. Its own process does nothing, so the countdown advances only through
 * reducePrimeTime.
 */
package ralnoren.server.objects;

import java.io.IOException;

import ralnoren.server.IDamagable;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;

public class SGrenade extends SObject implements IDamagable {
	
	public static final float RADIUS = 0.07f;

	private float prime_time;

	public boolean primed = false;
	
	public SGrenade(float _x, float _z, byte s) throws IOException {
		// A diameter of 0 gives a radius of 0, so canTraverseMap tests only the square under the
		// centre. The speed of 0.5 sets each forward step.
		super(_x, _z, 0, 0, s, false, .5f);

	}
	
	
	public void setPrimeTime(int s) {
		this.prime_time = s;
		primed = true;
	}
	
	
	
	@Override
	public boolean canTraverse(SMapSquare sq) {
		if (sq.blocks_targetting_view == true) {
			return false;
		}
		return true;
	}


	public void process() {
	}

	
	public void reducePrimeTime(float amt) throws IOException {
		prime_time -= amt;
		if (prime_time <= 0) {
			// The amount 999 is ignored by damage, which detonates on any amount. For example, a
			// prime time of 3 reduced by 1 three times reaches 0 and fires here.
			damage(999, 0); // detonate!
		}
	}


	@Override
	public void damage(int amt, int angle_of_attack) {
		if (!isDestroyed()) {
			setDestroyed();
			ServerFunctions.explode(this);
			// Remove nearby walls
			Server.map.removeWalls(this, 2);
			
			remove(false);
		}
	}

	
}
