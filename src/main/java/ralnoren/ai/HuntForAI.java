/*
 * Searches for a group's master target: each member walks A* routes to points handed out by its
 * HuntForAIGroup. It tells the group once it sees the target while not already fighting it.
 */
package ralnoren.ai;

import java.awt.Point;

import ralnoren.server.objects.SPlayerObject3D;

public class HuntForAI extends AI {

	private Point next_location_to_look_in;
	private HuntForAIGroup group;
	
	public HuntForAI(SPlayerObject3D po, HuntForAIGroup grp) {
		super(po);
		group = grp;
		grp.addMember(this);
	}
	
	
	public void doAI() {
		super.doAI();
		
		if (trooper.canSee(group.master_target, true) && enemy != group.master_target) {
			group.foundTarget();
		}
		
	}


	protected void performNonCombatAI() {
		if (!route.hasAnotherPoint()) {
				next_location_to_look_in = group.getNextPoint();
				calcRoute(next_location_to_look_in, -1);
		} else {
			moveUsingAStar();
			
			// Reaching the look point's square moves on to the next point even if route points
			// remain.
			if ((int)trooper.getX() == next_location_to_look_in.x && (int)trooper.getZ() == next_location_to_look_in.y) {
				next_location_to_look_in = group.getNextPoint();
				calcRoute(next_location_to_look_in, -1);
			}
			
		}
	}
}
