/*
 * Holds the state an escort shares: the VIP, its bodyguards, a randomly chosen current bodyguard
 * and one randomly chosen escape location. Both the bodyguard and the destination are picked
 * lazily by their getters on first use.
 */
package ralnoren.ai;

import java.awt.Point;
import java.util.ArrayList;

import ralnoren.server.objects.SPlayerObject3D;

import quameno.astar.WayPoints;
import quameno.lang.Functions;

public class EscortGroupAI {

	public static final float FOLLOW_DIST = 3f;

	private SPlayerObject3D vip;
	private SPlayerObject3D current_bodyguard;
	private WayPoints escape_locations;
	/**
	 * Index into escape_locations; it stays -1 until getCurrDest first picks one, and after that
	 * it never changes.
	 */
	private int curr_dest = -1;

	private ArrayList bodyguards; // SPlayerObject3D
	

	public EscortGroupAI(SPlayerObject3D vip, WayPoints escape_locs) {
		bodyguards = new ArrayList();
		
		this.vip = vip;
		this.escape_locations = escape_locs;
	}


	public SPlayerObject3D getVIP() {
		return vip;
	}

	
	public SPlayerObject3D getCurrentBodyguard() {
		if (this.current_bodyguard == null) {
			this.setNewBodyguard();
		} else {
			// A destroyed bodyguard is removed from the list before a replacement is drawn, so it
			// cannot be picked again; with no bodyguards left the result is null.
			if (current_bodyguard.isDestroyed() == true) {
				this.bodyguards.remove(this.current_bodyguard);
				this.setNewBodyguard();
			}
		}
		return this.current_bodyguard;
	}

	
	public void addBodyguard(SPlayerObject3D person) {
		bodyguards.add(person);
	}

	
	public int getNoOfBodyguards() {
		return bodyguards.size();
	}

	
	public Point getCurrDest() {
		if (curr_dest == -1) {
			curr_dest = Functions.rnd(0, escape_locations.size()-1);
		} 
		return (Point)escape_locations.get(curr_dest);
	}


	public void setNewBodyguard() {
		if (bodyguards.size() > 0) {
			int pos = Functions.rnd(0, bodyguards.size()-1);
			this.current_bodyguard = (SPlayerObject3D)bodyguards.get(pos);
		} else {
			this.current_bodyguard = null;
		}
	}
	

}
