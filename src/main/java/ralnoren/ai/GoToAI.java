/*
 * Walks a trooper along an A* route to dest, using its y as z, and replans whenever the route runs
 * out.
 */
package ralnoren.ai;

import java.awt.Point;

import ralnoren.server.objects.SPlayerObject3D;

public class GoToAI extends AI {

	Point dest;

	public GoToAI(SPlayerObject3D po, Point dest) {
		super(po);
		this.dest = dest;
	}
	
	
	protected void performNonCombatAI() {
		if (!route.hasAnotherPoint()) {
			this.calcRoute(dest.x, dest.y, -1);
			
		} else {
			this.moveUsingAStar();
		}
	}

}
