/*
 * Buckets collidable objects into a size-by-size grid of square cells, indexed [x][z], using the
 * four corners of each object's bounding square (centre plus or minus radius). Because
 * removeObject recomputes those cells from the object's current position and radius, callers must
 * remove an object before moving it and add it again afterwards, or stale entries stay behind.
 * getPotentialColliders then scans only the one to four cells the object's corners fall in.
 * Corners outside the grid are ignored in lookups and updates, but isSquareClear does not catch
 * them.
 */
package quameno.game;

import java.util.ArrayList;

public class CollisionMatrix2D {

	/**
	 * Static, so the last constructor called sets logging for every instance.
	 */
	private static boolean DEBUG;

	/**
	 * Cell lists are created lazily, so a null cell means an empty one.
	 */
	private ArrayList[][] map;
	/**
	 * One list reused by every getPotentialColliders call, so each call overwrites the previous
	 * result.
	 */
	private ArrayList tmp_arr = new ArrayList();
	private int size;

	public CollisionMatrix2D(int size, boolean db) {
		this.size = size;
		this.map = new ArrayList[size][size];
		DEBUG = db;
	}

	/**
	 * Out-of-grid coordinates are not caught here, so they throw ArrayIndexOutOfBoundsException;
	 * checking an empty cell also allocates its list.
	 */
	public boolean isSquareClear(int x, int z) {
		if (getObjectsAt(x, z).size()== 0) {
			return true;
		} else {
			return false;
		}
	}

	private ArrayList getObjectsAt(int x, int z) {
		if (this.map[x][z] == null) {
			this.map[x][z] = new ArrayList();
		}
		return this.map[x][z];
	}

	/**
	 * The result holds each other object once, even when it shares several corner cells with obj;
	 * obj itself is excluded.
	 */
	public ArrayList getPotentialColliders(ICollidableObject obj) {
		// Empties the shared result list before refilling it.
		this.tmp_arr.removeAll(this.tmp_arr);
		float rad = obj.getRadius();

		//get from tl
		int x = (int)(obj.getX() - rad);
		int z = (int)(obj.getZ() - rad);
		Object other;
		int count = 0;
		try {
			// Out-of-grid corners are skipped.
			count = getObjectsAt(x, z).size();
			for (int o=0 ; o<count ; o++) {
				other = this.map[x][z].get(o);
				if (other != obj) {
					if (this.tmp_arr.contains(other) == false) {
						this.tmp_arr.add(other);
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
		}

		//get from tr
		int x2 = (int)(obj.getX() + rad);
		int z2 = (int)(obj.getZ() - rad);
		// Skips the scan when both corners land in the same cell; for example, centre 5.5 with
		// radius 0.2 puts every corner in cell 5, so only one cell is read.
		if (x != x2 || z != z2) {
			try {
				count = getObjectsAt(x2, z2).size();
				for (int o=0 ; o<count ; o++) {
					other = this.map[x2][z2].get(o);
					if (other != obj) {
						if (this.tmp_arr.contains(other) == false) {
							this.tmp_arr.add(other);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}

		//get from bl
		int x3 = (int)(obj.getX() - rad);
		int z3 = (int)(obj.getZ() + rad);
		// Checks against both earlier corners so no cell is scanned twice.
		if ((x3 != x2 || z3 != z2) && (x3 != x || z3 != z)) {
			try {
				count = getObjectsAt(x3, z3).size();
				for (int o=0 ; o<count ; o++) {
					other = this.map[x3][z3].get(o);
					if (other != obj) {
						if (this.tmp_arr.contains(other) == false) {
							this.tmp_arr.add(other);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}

		//get from br
		int x4 = (int)(obj.getX() + rad);
		int z4 = (int)(obj.getZ() + rad);
		if ((x4 != x || z4 != z) && (x4 != x3 || z4 != z3) && (x4 != x2 || z4 != z2)) {
			try {
				count = getObjectsAt(x4, z4).size();
				for (int o=0 ; o<count ; o++) {
					other = this.map[x4][z4].get(o);
					if (other != obj) {
						if (this.tmp_arr.contains(other) == false) {
							this.tmp_arr.add(other);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
			}
		}

		if (DEBUG) {
			System.out.println("Potential colliders: " + tmp_arr.size());
		}
		return this.tmp_arr;
	}

	/**
	 * Uses the same corner arithmetic as addObject, so the object must still have the position and
	 * radius it was added with; removing an object that is absent changes nothing.
	 */
	public void removeObject(ICollidableObject obj) {
		float rad = obj.getRadius();

		removeTL(obj, rad);
		removeTR(obj, rad);
		removeBL(obj, rad);
		removeBR(obj, rad);
	}

	private void removeTL(ICollidableObject obj, float rad) {
		//remove from tl
		int x = (int)(obj.getX() - rad);
		int z = (int)(obj.getZ() - rad);
		try {
			getObjectsAt(x, z).remove(obj);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void removeTR(ICollidableObject obj, float rad) {
		//remove from tr
		int x = (int)(obj.getX() + rad);
		int z = (int)(obj.getZ() - rad);
		try {
			getObjectsAt(x, z).remove(obj);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void removeBL(ICollidableObject obj, float rad) {
		//remove from bl
		int x = (int)(obj.getX() - rad);
		int z = (int)(obj.getZ() + rad);
		try {
			getObjectsAt(x, z).remove(obj);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void removeBR(ICollidableObject obj, float rad) {
		//remove from br
		int x = (int)(obj.getX() + rad);
		int z = (int)(obj.getZ() + rad);
		try {
			getObjectsAt(x, z).remove(obj);
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	public void addObject(ICollidableObject obj) {
		float rad = obj.getRadius();

		addTL(obj, rad);
		addTR(obj, rad);
		addBL(obj, rad);
		addBR(obj, rad);

	}

	private void addTL(ICollidableObject obj, float rad) {
		//add to tl
		int x = (int)(obj.getX() - rad);
		int z = (int)(obj.getZ() - rad);
		try {
			if (this.map[x][z] == null) {
				this.map[x][z] = new ArrayList();
			}
			// Stops a duplicate entry when two corners share a cell or the object is added twice.
			if (this.map[x][z].contains(obj) == false) {
				this.map[x][z].add(obj);
				if (DEBUG) {
					System.out.println("Adding " + obj.toString() + " TL to " + x + "," + z);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void addTR(ICollidableObject obj, float rad) {
		//add to tr
		int x = (int)(obj.getX() + rad);
		int z = (int)(obj.getZ() - rad);
		try {
			if (this.map[x][z] == null) {
				this.map[x][z] = new ArrayList();
			}
			if (this.map[x][z].contains(obj) == false) {
				this.map[x][z].add(obj);
				if (DEBUG) {
					System.out.println("Adding " + obj.toString() + " TR to " + x + "," + z);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void addBL(ICollidableObject obj, float rad) {
		//add to bl
		int x = (int)(obj.getX() - rad);
		int z = (int)(obj.getZ() + rad);
		try {
			if (this.map[x][z] == null) {
				this.map[x][z] = new ArrayList();
			}
			if (this.map[x][z].contains(obj) == false) {
				this.map[x][z].add(obj);
				if (DEBUG) {
					System.out.println("Adding " + obj.toString() + " BL to " + x + "," + z);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	private void addBR(ICollidableObject obj, float rad) {
		//add to br
		int x = (int)(obj.getX() + rad);
		int z = (int)(obj.getZ() + rad);
		try {
			if (this.map[x][z] == null) {
				this.map[x][z] = new ArrayList();
			}
			if (this.map[x][z].contains(obj) == false) {
				this.map[x][z].add(obj);
				if (DEBUG) {
					System.out.println("Adding " + obj.toString() + " BR to " + x + "," + z);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Drops every cell at once; lists returned earlier by getPotentialColliders are left
	 * unchanged.
	 */
	public void removeAllObjects() {
		this.map = new ArrayList[size][size];
	}


}
