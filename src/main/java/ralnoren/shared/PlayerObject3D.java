package ralnoren.shared;

/**
 * Rules shared by the client and server units.
 */
public final class PlayerObject3D {

	private PlayerObject3D() {
	}


	/**
	 * Armour weighs a unit down: every point of armour makes a move 1% dearer, so armour 18 adds
	 * 18%.
	 */
	public static float adjustCostForArmour(int armour, float cost) {
		// Armour 0 leaves the cost unchanged; for example, cost 4 with armour 18 gives 4.72.
		return cost * (1f + armour * 0.01f);
	}

}
