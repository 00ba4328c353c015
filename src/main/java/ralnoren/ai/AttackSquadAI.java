/*
 * Runs one member of an attack squad, which registers itself with a shared AttackSquadAIGroup when
 * constructed. Whenever it has an enemy it reports it to the group, which sends idle members after
 * it. Without a route it wanders on right-angle headings, opening closed doors and turning back
 * from other obstacles; with a route it follows the A* path.
 */
package ralnoren.ai;

import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;
import quameno.util.Interval;

public class AttackSquadAI extends AI {

	private AttackSquadAIGroup group;
	
	private int target_angle;
	private boolean turn_next_square = false;
	/**
	 * Limits how often an enemy is reported; a report happens only on calls where hitInterval()
	 * returns true.
	 */
	private Interval inform_others_interval;
	
	public AttackSquadAI(SPlayerObject3D po, AttackSquadAIGroup grp) {
		super(po);
		inform_others_interval = new Interval(1000);
		group = grp;
		grp.addMember(this);
	}

	
	public void doAI() {
		super.doAI();

		
		if (enemy != null && inform_others_interval.hitInterval()) {
			group.foundTarget(enemy);
		}
	}
	
	
	protected void performNonCombatAI() {
		if (!route.hasAnotherPoint()) {
			Wander90();
		} else {
			moveUsingAStar();
		}
	}
	
	
	public void Wander90() {
		if (!trooper.isWithinAngle(target_angle, 1)) {
			trooper.turnTowardsIfEnoughAPs(target_angle);
		} else {
			trooper.turnIfEnoughAPs(target_angle, true);
			if (!trooper.moveForwardsIfEnoughAPs().moveSuccessful()) {
				SMapSquare sq = trooper.getFacingMapSquare();
				if (sq.getType() == SMapSquare.CLOSED_DOOR) {
					if (trooper.getAPs() >= SPlayerObject3D.OPEN_DOOR_COST) {
						Server.map.openDoor(sq);
						trooper.reduceAPs(SPlayerObject3D.OPEN_DOOR_COST, false);
					}
				} else {
					target_angle += 180;
					if (target_angle > 360) {
						target_angle -= 360;
					}
					turn_next_square = true;
				}
			} else {
				if (this.isInMiddleOfSquare()) {
					// A new heading is chosen only near a square's centre, either because the last
					// move was blocked or when rnd(1, 15) returns 1.
					if (turn_next_square || Functions.rnd(1, 15) == 1) {
						turn_next_square = false;
						getNewAngle();
					}
				} 
			}
		}
	}
	
	
	private boolean isInMiddleOfSquare() {
		int x = (int)trooper.getX();
		int z = (int)trooper.getZ();
		float x2 = trooper.getX() - x;
		float z2 = trooper.getZ() - z;
		
		// Both fractional parts must lie strictly between 0.4 and 0.6: position 3.5, 7.45 passes,
		// while 3.7, 7.5 does not.
		if (x2 > 0.4f  && x2 < 0.6f && z2 > 0.4f && z2 < 0.6f) {
			return true;
		}
		return false;
	}

	
	private void getNewAngle() {
		target_angle = Functions.rnd(0, 3) * 90;
	}
	
}
