/*
 * Keeps a guard turning on the spot by one step per non-combat call.
 */
package ralnoren.ai;

import ralnoren.server.objects.SPlayerObject3D;

public class GuardAI extends AI {

	public GuardAI(SPlayerObject3D po) {
		super(po);
	}


	public void performNonCombatAI() {
		trooper.turnIfEnoughAPs(1, false);
	}


}
