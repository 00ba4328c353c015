/*
 * Drives an alien that calls ServerFunctions.explode on itself once an enemy is close, chases a
 * known enemy along an A* route, and otherwise wanders on right-angle headings. While wandering it
 * opens closed doors it bumps into and turns back from other obstacles. Each doAI call runs the
 * base step and then this non-combat step.
 */
package ralnoren.ai;

import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;

public class AlienAI extends AI {
	
	private static final float EXPLOSION_RAD = 3f;
	
	/**
	 * Wandering heading, a multiple of 90 after getNewAngle or raised by 180 after a blocked move;
	 * it starts at 0.
	 */
	private int target_angle;
	private boolean turn_next_square = false;
	
	public AlienAI(SPlayerObject3D po) {
		super(po);
}
	
	
	public void doAI() {
		super.doAI();
		
		performNonCombatAI();

	}


	@Override
	protected void performNonCombatAI() {
		// Self-destructs once an enemy is within 3 units: the blast spares the alien itself, so it
		// is then destroyed with 999 damage.
		if (enemy != null && trooper.distanceTo(enemy) <= EXPLOSION_RAD) {
			ServerFunctions.explode(trooper);
			trooper.damage(999, 0);
		}
		
		if (route.hasAnotherPoint()) {
			super.moveUsingAStar();
			
		} else if (enemy != null) {
			// A route is planned only when the previous one is used up, so the alien heads for the
			// square the enemy stood on then, with coordinates truncated to whole numbers.
			calcRoute((int)enemy.getX(), (int)enemy.getZ(), -1);
			
		} else {
			Wander90();
			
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
					// Reverses on an obstacle: 270 becomes 450, then 90.
					target_angle += 180;
					if (target_angle > 360) {
						target_angle -= 360;
					}
					turn_next_square = true;
				}
			} else {
				if (this.isInMiddleOfSquare()) {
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
		
		if (x2 > 0.4f  && x2 < 0.6f && z2 > 0.4f && z2 < 0.6f) {
			return true;
		}
		return false;
	}

	
	private void getNewAngle() {
		target_angle = Functions.rnd(0, 3) * 90;
	}
}
