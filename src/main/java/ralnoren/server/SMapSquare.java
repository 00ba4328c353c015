/*
 * Models one square of the server map grid, plus a factory that builds squares from type codes.
 * Constructing a square at non-negative coordinates puts it in the map in place of any square
 * there. It also keeps the map's list of squares needing processing in step and sends the square
 * to all clients. The factory sets each type's movement and view blocking and what it turns into
 * when destroyed, while furniture codes go to clients as scenery with floor left beneath. damage
 * swaps in the destroyed type and flags the result, and process closes an open door after a delay.
 */
package ralnoren.server;

import java.io.IOException;

public final class SMapSquare {

  /**
   * Negative codes are furniture, which MapSquareFactory sends as scenery and replaces with floor
   * rather than storing as squares.
   */
  public static final byte CHAIR_R = -5;
  public static final byte CHAIR_F = -4;
  public static final byte CHAIR_L = -3;
  public static final byte CHAIR_B = -2;
  public static final byte TABLE = -1;

  public static final byte FLOOR = 1;
  public static final byte GRASS = 2;
  public static final byte OPEN_DOOR = 3;
  public static final byte EXIT = 4;
  public static final byte ROAD = 5;
  public static final byte WATER = 6;
  public static final byte LARGE_WINDOW = 7;
  public static final byte NOTHING = 8;
  public static final byte WINDOW = 35;
  public static final byte CLOSED_DOOR = 50;
  public static final byte WALL = 51;
  public static final byte LOCKED_DOOR = 52;
  public static final byte DEFENDER_COMPUTER = 53;
  public static final byte ATTACKER_COMPUTER = 54;
  public static final byte TREE = 55;
  public static final byte TRUCK_TRAILER = 56;

  public static final byte START_OF_UDF_SQUARES = 98;

  /**
   * Compared against the game's elapsed time, so it is in that clock's units.
   */
  private static final int DOOR_CLOSE_TIME = 80;

  public final byte x, z;
  protected final SMapData parent;
  private final byte type;
  /**
   * Type built in place of this square when damaged; -1 means the square is not replaced, only
   * flagged as damaged.
   */
  private final byte destroyed_type;
  public boolean damaged;
  private final boolean processable;
  public final boolean blocks_movement, blocks_targetting_view, blocks_scenery_view;
  private float open_time;

  public SMapSquare(SMapData map, byte x_pos, byte z_pos, byte square_type, byte destroy_type, boolean process, boolean blocks_move, boolean blocks_targets, boolean blocks_scenery) {
    // Timing starts at construction, so an open door counts down from when its square was placed.
    this.open_time = Server.game.getElapsedTime();
    this.damaged = false;
    this.x = x_pos;
    this.z = z_pos;
    this.parent = map;

    this.type = square_type;
    this.destroyed_type = destroy_type;
    
    this.processable = process;
    this.blocks_movement = blocks_move;
    this.blocks_targetting_view = blocks_targets;
    this.blocks_scenery_view = blocks_scenery;

    if (x >= 0 && z >= 0) { // only register real map squares (< 0 == scenery)
      // The square being replaced leaves the process list before this one may join it, so the list
      // never keeps a square that is no longer on the map.
      if (map.getMapSquare(x, z) != null && map.getMapSquare(x, z).processable)
        map.process_squares.remove(map.getMapSquare(x, z));

      if (processable)
        map.process_squares.add(this);

      map.setMapSquare(x, z, this);

      S2CCommunication.SendMapSquareToAll(this);
    }
  }


  public void process(SMapData map) throws IOException {
    // Example: a door placed at elapsed time 100 closes on the first process call after time 180.
    if (this.type == SMapSquare.OPEN_DOOR && this.open_time + DOOR_CLOSE_TIME < Server.game.getElapsedTime()) {
      map.closeDoor(this);
    }
  }


  /**
   * Arguments after the type are the destroyed type, processable, blocks movement, blocks
   * targeting view and blocks scenery view; of the types here, only OPEN_DOOR is processable.
   */
  public static void MapSquareFactory(SMapData map, byte x, byte z, byte type) {
    switch (type) {
    case SMapSquare.WALL: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, true); 
      break;
    case SMapSquare.LARGE_WINDOW: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, false, false); 
      break;
    case SMapSquare.WINDOW: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, false, false); 
      break;
    case SMapSquare.TREE: 
      new SMapSquare(map, x, z, type, GRASS, false, true, true, false); 
      break;
    case SMapSquare.EXIT: 
      new SMapSquare(map, x, z, type, (byte)-1, false, false, false, false); 
      break;
    case SMapSquare.ROAD: 
      new SMapSquare(map, x, z, type, (byte)-1, false, false, false, false); 
      break;
    case SMapSquare.FLOOR: 
      new SMapSquare(map, x, z, type, (byte)-1, false, false, false, false); 
      break;
    case SMapSquare.GRASS: 
      new SMapSquare(map, x, z, type, (byte)-1, false, false, false, false); 
      break;
    case SMapSquare.OPEN_DOOR: 
      new SMapSquare(map, x, z, type, (byte)-1, true, false, false, false); 
      break;
    case SMapSquare.LOCKED_DOOR: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, true); 
      break;
    case SMapSquare.DEFENDER_COMPUTER: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, false); 
      break;
    case SMapSquare.ATTACKER_COMPUTER: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, false); 
      break;
    case SMapSquare.WATER: 
      new SMapSquare(map, x, z, type, (byte)-1, false, true, false, false); 
      break;
    case SMapSquare.CLOSED_DOOR: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, true); 
      break;
    case SMapSquare.TRUCK_TRAILER: 
      new SMapSquare(map, x, z, type, FLOOR, false, true, true, false); 
      break;
    case SMapSquare.CHAIR_B: 
      // Each chair facing is sent as an angle in steps of 90, and the recursive call then builds a
      // plain floor square at the same position.
      S2CCommunication.SendScenery(S2CCommunication.CHAIR, x, z, 270); 
      MapSquareFactory(map, x, z, FLOOR);
      break; 
    case SMapSquare.CHAIR_L: 
      S2CCommunication.SendScenery(S2CCommunication.CHAIR, x, z, 180); 
      MapSquareFactory(map, x, z, FLOOR);
      break;    
    case SMapSquare.CHAIR_F: 
      S2CCommunication.SendScenery(S2CCommunication.CHAIR, x, z, 90);
      MapSquareFactory(map, x, z, FLOOR);
      break;   
    case SMapSquare.CHAIR_R: 
      S2CCommunication.SendScenery(S2CCommunication.CHAIR, x, z, 0);
      MapSquareFactory(map, x, z, FLOOR);
      break;      
    case SMapSquare.TABLE: 
      S2CCommunication.SendScenery(S2CCommunication.TABLE, x, z, 0);
      MapSquareFactory(map, x, z, FLOOR);
      break;         
    case SMapSquare.NOTHING: 
      new SMapSquare(map, x, z, type, (byte)-1, false, true, false, false);
      break;
    // An unknown code builds nothing, so whatever square was already at that position stays.
    default:
      System.out.println("Unknown map square for creation: " + type);
    break;

    }

  }


  public void damage() {
    // Replace with the destroyed type, if any, then mark as damaged
    if (this.destroyed_type >= 0)
      MapSquareFactory(Server.map, this.x, this.z, this.destroyed_type);
    // The map is re-read because the factory may have replaced this square; the flag is set once,
    // so repeat hits send nothing more.
    SMapSquare new_sq = Server.map.getMapSquare(x, z);
    if (new_sq.damaged == false) {
      new_sq.damaged = true;
      S2CCommunication.SendMapSquareToAll(new_sq);
    }
  }


  public int getType() {
    return this.type;
  }

}
