/*
 * Computer locations shared by DestroyComputersAI members, who remove each destroyed one.
 */
package ralnoren.ai;

import quameno.astar.WayPoints;

public final class DestroyComputersAIGroup extends WayPoints {

	private static final long serialVersionUID = 3290909179931165971L;

	public DestroyComputersAIGroup() {
		super();
	}

}
