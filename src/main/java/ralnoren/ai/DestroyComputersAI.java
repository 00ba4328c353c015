package ralnoren.ai;

import java.awt.Point;

import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.util.Interval;

public class DestroyComputersAI extends AI {

	private DestroyComputersAIGroup group;
	private Point next_computer_location;
	private Interval check_computer_interval;

	public DestroyComputersAI(SPlayerObject3D po, DestroyComputersAIGroup grp) {
		super(po);
		group = grp;
		check_computer_interval = new Interval(5000);
	}

	
	public void doAI() {
		super.doAI();
		
		SMapSquare sq = trooper.getFacingMapSquare();
		// While facing either computer type, the trooper keeps acting on it each call as APs
		// allow.
		if (sq.getType() == SMapSquare.DEFENDER_COMPUTER || sq.getType() == SMapSquare.ATTACKER_COMPUTER) {
			trooper.performActionIfEnoughAPs();
			// Stop working if we destroyed the computer!
			sq = trooper.getFacingMapSquare();
			// A changed square type means the computer is gone: it is removed from the shared list
			// and the route dropped so a new target is picked.
			if (!(sq.getType() == SMapSquare.DEFENDER_COMPUTER || sq.getType() == SMapSquare.ATTACKER_COMPUTER)) {
				group.remove(sq.x, sq.z);
				route.clear();
			}
			
		} else if (check_computer_interval.hitInterval()) {
			// Check if target computer still exists!
			if (next_computer_location != null) {
				// Every 5000 ms, checks whether the target computer is still listed; if another
				// member removed it, the route is cleared.
				if (group.contains(next_computer_location.x, next_computer_location.y) == false) {
					// Destroyed by another player, so choose a new target
					route.clear();
				}
			}
			
		}
	}

	
	protected void performNonCombatAI() {
		if (group.hasAnotherPoint() == false) {
			// With no computers left, this AI is replaced by wandering.
			this.trooper.setAI(new Wander90AI(trooper)); // We finished - wander about
		} else {
			if (!route.hasAnotherPoint()) {
				next_computer_location = group.getClosestPoint(((int)trooper.getX()), (int)trooper.getZ());
				this.calcRoute(next_computer_location, -1);
				
			} else {
				this.moveUsingAStar();
			}
		}
	}
	
	
	public boolean isMapSquareTraversable(int x, int z) {
		// The defenders' computer counts as passable for side 0 and the attackers' for side 1, so
		// routes can end on the target computer.
		if (Server.map.getMapSquare(x, z).getType() == SMapSquare.DEFENDER_COMPUTER && trooper.side == 0) {
			return true;
		}
		if (Server.map.getMapSquare(x, z).getType() == SMapSquare.ATTACKER_COMPUTER && trooper.side == 1) {
			return true;
		}
		
		return super.isMapSquareTraversable(x, z);
	}
	
}
