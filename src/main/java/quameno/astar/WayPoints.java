package quameno.astar;

import java.awt.Point;
import java.util.ArrayList;

/**
 * A list of map squares (x in Point.x, z in Point.y), such as a route in the order it is walked.
 */
public class WayPoints extends ArrayList<Point> {

	private static final long serialVersionUID = 7262851935028745316L;

	public WayPoints() {
		super();
	}


	public void add(int x, int z) {
		add(new Point(x, z));
	}


	/**
	 * Removes only the first equal point, matched by Point.equals.
	 */
	public void remove(int x, int z) {
		remove(new Point(x, z));
	}


	public boolean contains(int x, int z) {
		return contains(new Point(x, z));
	}


	/**
	 * When the list is used as a route, the next square to walk to is at index 0.
	 */
	public boolean hasAnotherPoint() {
		return size() > 0;
	}


	/**
	 * The point nearest to x, z; null if there are none.
	 */
	public Point getClosestPoint(int x, int z) {
		// The comparison is strict, so of several equally near points the earliest in the list
		// wins. Distance is straight-line.
		Point closest = null;
		double closest_dist = Double.MAX_VALUE;
		for (int i=0 ; i<size() ; i++) {
			Point p = get(i);
			double dist = p.distance(x, z);
			if (dist < closest_dist) {
				closest = p;
				closest_dist = dist;
			}
		}
		return closest;
	}

}
