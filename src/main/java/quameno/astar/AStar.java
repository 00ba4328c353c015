package quameno.astar;

import java.awt.Point;
import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * A* search over a square grid, moving to the four neighbours at a cost of 1 a step.
 */
public final class AStar {

	private AStar() {
	}


	/**
	 * The route from the start square (not included) to the end square (included); empty if there
	 * is none. Squares further than max_dist steps from the start are not searched (-1 = no limit).
	 */
	public static WayPoints findRoute(IAStarMap map, int size, int start_x, int start_z, int end_x, int end_z, int max_dist) {
		WayPoints route = new WayPoints();
		// The end is range-checked before it is used as an array index; an end off the grid gives
		// an empty route.
		if (end_x < 0 || end_z < 0 || end_x >= size || end_z >= size) {
			return route;
		}
		// Start equal to end also gives an empty route, so an empty result does not always mean
		// the end is unreachable.
		if (start_x == end_x && start_z == end_z) {
			return route;
		}
		if (!map.isMapSquareTraversable(end_x, end_z)) {
			return route;
		}

		int[] cost = new int[size * size];
		int[] parent = new int[size * size];
		Arrays.fill(cost, Integer.MAX_VALUE);
		Arrays.fill(parent, -1);
		// The start is not range-checked, so it must lie on the grid. Its own traversability is
		// never asked.
		int start = start_z * size + start_x;
		int end = end_z * size + end_x;
		cost[start] = 0;

		// Entries are {estimated total, cost so far, square}; stale entries are skipped.
		PriorityQueue<int[]> open = new PriorityQueue<int[]>((a, b) -> a[0] != b[0] ? a[0] - b[0] : b[1] - a[1]);
		// When two estimates are equal, the entry with more cost so far comes out first, which is
		// the one nearer the end.
		open.add(new int[] {estimate(start_x, start_z, end_x, end_z), 0, start});
		// Order of the four neighbours only decides ties between equal routes.
		int[] dx = {0, 1, 0, -1};
		int[] dz = {-1, 0, 1, 0};

		while (!open.isEmpty()) {
			int[] node = open.poll();
			int sq = node[2];
			// A square can be queued several times. Only the entry that matches its cheapest known
			// cost is expanded.
			if (node[1] > cost[sq]) {
				continue;
			}
			if (sq == end) {
				break;
			}
			// The end check comes first, so an end exactly max_dist steps away is still found;
			// squares at max_dist are reached but not expanded.
			if (max_dist >= 0 && node[1] >= max_dist) {
				continue;
			}
			int x = sq % size;
			int z = sq / size;
			for (int d=0 ; d<4 ; d++) {
				int nx = x + dx[d];
				int nz = z + dz[d];
				if (nx < 0 || nz < 0 || nx >= size || nz >= size) {
					continue;
				}
				int next = nz * size + nx;
				int next_cost = node[1] + 1;
				// The cost test runs first, so the map is not asked again about squares already
				// reached as cheaply.
				if (next_cost < cost[next] && map.isMapSquareTraversable(nx, nz)) {
					cost[next] = next_cost;
					parent[next] = sq;
					open.add(new int[] {next_cost + estimate(nx, nz, end_x, end_z), next_cost, next});
				}
			}
		}

		// The end's parent stays -1 if it was never reached, because the end is never the start
		// here.
		if (parent[end] < 0) {
			return route;
		}
		// Walks back from the end and inserts at the front, so the route runs from start to end
		// and leaves out the start.
		for (int sq = end ; sq != start ; sq = parent[sq]) {
			route.add(0, new Point(sq % size, sq / size));
		}
		return route;
	}


	/**
	 * Manhattan distance, e.g. (2,3) to (5,1) is 3 + 2 = 5. It never overestimates four-way steps
	 * of cost 1, so the end's cost is minimal when it is polled.
	 */
	private static int estimate(int x, int z, int end_x, int end_z) {
		return Math.abs(end_x - x) + Math.abs(end_z - z);
	}

}
