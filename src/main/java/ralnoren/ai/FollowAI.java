/*
 * Keeps a trooper near a leader: each step it turns towards the leader's bearing and, when farther
 * than MAX_DIST, steps forward, sliding left or else right if that fails.
 */
package ralnoren.ai;

import java.io.IOException;

import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;

/**
 * Follows a leader around
 */
public class FollowAI extends AI {

	private static final float MAX_DIST = 2f;
	
	private SPlayerObject3D leader;
	
	public FollowAI(SPlayerObject3D po, SPlayerObject3D leader) throws IOException {
		super(po);
		this.leader = leader;
	}


	public void performNonCombatAI() {
			int ang = trooper.getAbsoluteAngleTo(leader);
			if (!trooper.isWithinAngle(ang, 2)) {
				// Turns by one step in the direction of the angle difference's sign, not straight
				// to the bearing.
				trooper.turnIfEnoughAPs(Functions.sign(ang - trooper.getAngle()), false);
			}

			if (trooper.distanceTo(leader) > MAX_DIST) {
				if (!trooper.moveForwardsIfEnoughAPs().moveSuccessful()) {
					if (!trooper.slideLeftIfEnoughAPs()) {
						trooper.slideRightIfEnoughAPs();
					}
				}
			}
	}

}
