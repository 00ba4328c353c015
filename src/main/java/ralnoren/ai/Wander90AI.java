/*
 * Wanders a trooper on right-angle headings. It turns step by step towards target_angle, then
 * walks forward; a closed door in the way is opened if it has the action points, and any other
 * block turns it back. At square centres it may pick a new random heading.
 */
package ralnoren.ai;

import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;

public class Wander90AI extends AI {

	private int target_angle;
	private boolean turn_next_square = false;
	
	public Wander90AI(SPlayerObject3D po) {
		super(po);
	}

	public void performNonCombatAI() {
		if (!trooper.isWithinAngle(target_angle, 1)) {
			// Turns one step by the sign of the difference, so a target of 0 against a current
			// angle of 90 turns by -1.
			int dir = Functions.sign(target_angle - trooper.getAngle());
			trooper.turnIfEnoughAPs(dir, false);
		} else {
			trooper.turnIfEnoughAPs(target_angle, true);
			if (!trooper.moveForwardsIfEnoughAPs().moveSuccessful()) {
				SMapSquare sq = trooper.getFacingMapSquare();
				if (sq.getType() == SMapSquare.CLOSED_DOOR) {
					// Try to open it!
					if (trooper.getAPs() >= SPlayerObject3D.OPEN_DOOR_COST) {
						Server.map.openDoor(sq);
						trooper.reduceAPs(SPlayerObject3D.OPEN_DOOR_COST, false);
					}
				} else {
					target_angle += 180; // Something blocking us
					if (target_angle > 360) {
						target_angle -= 360;
					}
					turn_next_square = true;
				}
			
			} else {
				// Check we have gone to the middle of a square here
				if (trooper.isInMiddleOfSquare()) {
					// A block forces a new heading at the next centre; otherwise a new heading is
					// chosen only when rnd(1, 5) returns 1.
					if (turn_next_square || Functions.rnd(1, 5) == 1) {
						turn_next_square = false;
						getNewAngle();
					}
				} 
			}
		}
	}
		
	private void getNewAngle() {
		target_angle = Functions.rnd(0, 3) * 90;
	}

}
