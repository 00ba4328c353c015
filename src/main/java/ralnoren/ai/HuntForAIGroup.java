package ralnoren.ai;

import java.awt.Point;
import java.util.ArrayList;

import ralnoren.server.Server;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.lang.Functions;

/**
 * Units hunting one target: each member searches round where the target was last seen, or
 * anywhere on the map until it has been seen.
 */
public class HuntForAIGroup {

	private static final int SEARCH_DIST = 4;

	public SPlayerObject3D master_target;
	private ArrayList members = new ArrayList();
	private Point last_seen;

	public HuntForAIGroup(SPlayerObject3D target) {
		master_target = target;
	}


	public void addMember(HuntForAI member) {
		members.add(member);
	}


	public void foundTarget() {
		// Records the target's square at the time of the call; it is not tracked afterwards.
		last_seen = new Point((int)master_target.getX(), (int)master_target.getZ());
	}


	public Point getNextPoint() {
		// Keeps points off the outer ring of squares, e.g. a size of 20 gives 1..18.
		int max = Server.map.size - 2;
		if (last_seen == null) {
			// Until the target has been seen, any inner square may be picked.
			return new Point(Functions.rnd(1, max), Functions.rnd(1, max));
		}
		// Offsets up to SEARCH_DIST each way, clamped to the map, e.g. x 2 with -4 gives 1, not
		// -2.
		int x = Math.max(1, Math.min(max, last_seen.x + Functions.rnd(-SEARCH_DIST, SEARCH_DIST)));
		int z = Math.max(1, Math.min(max, last_seen.y + Functions.rnd(-SEARCH_DIST, SEARCH_DIST)));
		return new Point(x, z);
	}

}
