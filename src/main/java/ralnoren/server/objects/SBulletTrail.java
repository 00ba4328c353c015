/*
 * A short-lived marker placed at a bullet's position and angle with the shooter's side. As scenery
 * it never enters the collision matrix. process removes it once its Interval of 200 reports a hit.
 */
package ralnoren.server.objects;

import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;

import quameno.util.Interval;

public class SBulletTrail extends SObject {
	
	public static final float DIAMETER = .2f;
	
	private Interval display_interval = new Interval(200);
	
	public SBulletTrail(SPlayerObject3D shot_by, SBullet bullet) {
		super(bullet.getX(), bullet.getZ(), bullet.getAngle(), DIAMETER, shot_by.side, true, 0);
		S2CCommunication.SendNewObjectToAll(this);
	}

	
	public void process() {
		if (display_interval.hitInterval()) {
			remove(false);
		}
	}


	@Override
	public boolean canTraverse(SMapSquare sq) {
		return false;
	}

	
}
