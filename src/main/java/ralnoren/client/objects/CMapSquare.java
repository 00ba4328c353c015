/*
 * Defines the base for client map squares and a factory that turns server square types into client
 * subclasses. The factory picks a subclass by type and then copies the damage and blocking flags
 * onto it. It keeps no reference to the result: the constructor stores each square with
 * non-negative coordinates in Client.map.map[x][z], and that is how squares become reachable.
 * Visibility is separate per-square state, changed through setCanBeSeen.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.server.SMapSquare;

/**
 * Represents a square on the game area.
 *
 */
public abstract class CMapSquare {
	/**
	 * Grid cell. As bytes the coordinates range from -128 to 127, and only non-negative ones are
	 * stored in the map.
	 */
	public final byte x, z;
	public final byte type;
	protected float h1, h2, h3, h4 ;
	/**
	 * Starts true, so a new square counts as visible until setCanBeSeen(false) is called.
	 */
	private boolean can_see = true;
	protected boolean damaged = false;
	protected boolean blocks_movement;
	protected boolean blocks_targetting_view;
	protected boolean blocks_scenery_view;

	
	public static void MapSquareFactory(byte x, byte z, byte type, boolean dam, boolean blocks_move, boolean blocks_targets, boolean blocks_scenery) throws IOException {
		CMapSquare sq = null;
		 
		switch (type) {
		case SMapSquare.FLOOR:
			sq = new CMapSquareFloor(x, z);
			break;
		case SMapSquare.GRASS:
			sq = new CMapSquareGrass(x, z);
			break;
		case SMapSquare.OPEN_DOOR:
			sq = new CMapSquareOpenDoor(x, z);
			break;
		case SMapSquare.EXIT:
			sq = new CMapSquareExit(x, z);
			break;
		case SMapSquare.ROAD:
			sq = new CMapSquareRoad(x, z);
			break;
		case SMapSquare.WATER:
			sq = new CMapSquareWater(x, z);
			break;
		case SMapSquare.LARGE_WINDOW:
			sq = new CMapSquareLargeWindow(x, z);
			break;
		case SMapSquare.NOTHING:
			sq = new CMapSquareNothing(x, z);
			break;
		case SMapSquare.WINDOW:
			sq = new CMapSquareWindow(x, z);
			break;
		case SMapSquare.CLOSED_DOOR:
			sq = new CMapSquareClosedDoor(x, z);
			break;
		case SMapSquare.WALL:
			sq = new CMapSquareWall(x, z);
			break;
		case SMapSquare.LOCKED_DOOR:
			sq = new CMapSquareLockedDoor(x, z);
			break;
		case SMapSquare.DEFENDER_COMPUTER:
			sq = new CMapSquareDefendersComputer(x, z);
			break;
		case SMapSquare.ATTACKER_COMPUTER:
			sq = new CMapSquareAttackersComputer(x, z);
			break;
		case SMapSquare.TREE:
			sq = new CMapSquareTreeSphere(x, z);
			break;
		case SMapSquare.TRUCK_TRAILER:
			sq = new CMapSquareTruckTrailer(x, z);
			break;
		// Unknown type codes are logged and replaced by a floor, so the cell still gets a square.
		default:
			System.out.println("Unknown map square for creation: " + type);
			sq = new CMapSquareFloor(x, z);
			break;
		}
		
		// Every branch assigns sq, so it is never null here. The flags are set after construction
		// and overwrite anything a subclass constructor set.
		sq.damaged = dam;
		sq.blocks_movement = blocks_move;
		sq.blocks_targetting_view = blocks_targets;
		sq.blocks_scenery_view = blocks_scenery;
	}

	
	/**
	 * Constructor; squares with non-negative coordinates register themselves in the client map.
	 * @param x 
	 * @param z 
	 * @param type 
	 */
	public CMapSquare(byte x, byte z, byte type) {
		this.type = type;
		this.x = x;
		this.z = z;
		// Bytes can be negative, and a negative coordinate cannot index the array, so such squares
		// are left out of the map.
		if (x >= 0 && z >= 0) {
			Client.map.map[x][z] = this;
		}
	}

	
	public boolean blocksMovement() {
		return blocks_movement;
	}

	
	public void setCanBeSeen(boolean s) {
		this.can_see = s;
	}
	
	
	public boolean canBeSeen() {
		return this.can_see;
	}


	public abstract void draw(GL gl, GLU glu);


	/**
	 * Empty by default; subclasses may override it.
	 */
	protected void calcPolygonCoords() {}


}
