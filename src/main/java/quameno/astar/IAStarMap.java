package quameno.astar;

/**
 * The walkability test that the A* search asks about each square.
 */
public interface IAStarMap {

	/**
	 * The search calls this only for squares inside the grid. True means a unit may stand on x, z.
	 */
	public boolean isMapSquareTraversable(int x, int z);

}
