/*
 * Holds the client's square grid of map squares, fills it as the server reports squares, and draws
 * the part around the current viewer. setMapSquareType is the entry point for updates. When the
 * corner square (size-1, size-1) arrives, the map is marked complete and optimizeMap hides wall
 * faces that touch other walls. Later updates recompute visibility and re-check the neighbouring
 * walls. recalcVisibleSquares and draw both scan the same 80 by 80 window centred on
 * Client.camera's viewer. Nothing visibility-related runs until map_received is true.
 */
package ralnoren.client;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.objects.CMapSquare;
import ralnoren.client.objects.CMapSquareWall;
import ralnoren.server.SMapSquare;

import quameno.opengl.I3DObject;
import quameno.util.Interval;

public final class CMapData implements I3DObject {

  private byte size;
  
  public final CMapSquare[][] map;
  
  /**
   * Becomes true only when the square at (size-1, size-1) is set; it gates visibility
   * recalculation and the re-optimising of neighbours.
   */
  private boolean map_received = false;
  
  private Interval recalc_interval = new Interval(1000);
  
  /**
   * Returned by getMapSquare for any coordinate outside the grid, so an off-map lookup gets this
   * wall object at (-1,-1) instead of an exception.
   */
  private CMapSquareWall dummy_wall;

  public CMapData(byte _size) {
    size = _size;
    map = new CMapSquare[size][size];
    
    dummy_wall = new CMapSquareWall((byte)-1, (byte)-1);
  }

  public boolean wholeMapReceived() {
    return map_received;
  }
  
  /**
   * Casting truncates toward zero, so x = -0.5 becomes 0 and reads map[0][z] rather than the dummy
   * wall.
   */
  public CMapSquare getMapSquare(float x, float z) {
    return getMapSquare((int)x, (int)z);
  }

  /**
   * A square inside the grid that has not been set yet comes back as null, not as the dummy wall.
   */
  public CMapSquare getMapSquare(int x, int z) {
    try {
      if (x >= 0 && z >= 0) {
        return map[x][z];
      } else {
        return dummy_wall;
      }
    } catch (ArrayIndexOutOfBoundsException ex) {
      return dummy_wall;
    }
  }

  /**
   * CMapSquare.MapSquareFactory builds the square object itself. This method only records the type
   * it replaces (-1 when the slot was empty) and reacts to the map being completed.
   */
  public void setMapSquareType(byte x, byte z, byte type, boolean damaged, boolean blocks_move, boolean blocks_targets, boolean blocks_scenery) throws IOException {
    byte old_type = -1;
    if (map[x][z] != null) {
      old_type = map[x][z].type;
    }
    CMapSquare.MapSquareFactory(x, z, type, damaged, blocks_move, blocks_targets, blocks_scenery);
    
    // Receiving the far corner marks the whole map as received. optimizeMap then reads the
    // neighbours of every interior square, so all squares must be filled by then.
    if (x == size-1 && z == size-1) {
      map_received = true;
      optimizeMap();
    } else if (map_received) {
      recalcVisibleSquares(true, false);
      
      // The neighbouring walls and the map display may need redrawing.
      if (old_type == SMapSquare.WALL) {
        // Example: if the wall at (5,5) becomes floor, the wall at (4,5) had draw_e cleared.
        // Re-optimising it resets the face, and since (5,5) is no longer a wall the east face
        // stays drawn. For x = 0 the byte x-1 is -1, which optimizeMapSquare rejects.
        optimizeMapSquare((byte)(x-1), z);
        optimizeMapSquare((byte)(x+1), z);
        optimizeMapSquare(x, (byte)(z-1));
        optimizeMapSquare(x, (byte)(z+1));
        Client.redrawMapDisplay();
      } else if (map_received && (old_type == SMapSquare.ATTACKER_COMPUTER || old_type == SMapSquare.DEFENDER_COMPUTER)) {
        Client.redrawMapDisplay();
      }
    }
  }
  
  
  /**
   * Does nothing until the map is complete. With regardless_of_interval false, the scan runs only
   * when recalc_interval.hitInterval() reports true. only_check_angle is passed straight to
   * canSee.
   */
  public void recalcVisibleSquares(boolean regardless_of_interval, boolean only_check_angle) {
    if (map_received == false) {
      return;
    }

    if ((recalc_interval.hitInterval() || regardless_of_interval) && Client.camera.getViewer() != null) {
      // Example: a viewer at x 12.7, z 50.2 gives z from 10 up to 89 and x from -27 up to 52. The
      // bounds check below then skips the negative x values.
      int start_z = (int)(Client.camera.getViewer().getZ()-40f);
      int end_z = (int)(Client.camera.getViewer().getZ()+40f);
      int start_x = (int)(Client.camera.getViewer().getX()-40f);
      int end_x = (int)(Client.camera.getViewer().getX()+40f);
      for (int z=start_z; z<end_z; z++) {
        for (int x=start_x; x<end_x; x++) {
          if ((x >= 0 && x < size) && (z >= 0 && z < size) && map[x][z] != null) {
            // Squares within distance 3 of the viewer are always marked visible, without asking
            // canSee.
            if (Client.camera.getViewer().distanceTo(map[x][z]) <= 3) {
              map[x][z].setCanBeSeen(true);
            } else {
              map[x][z].setCanBeSeen(Client.camera.getViewer().canSee(map[x][z], only_check_angle));
            }
          }
        }
      }
    }
  }
    
  
  /**
   * Returns early when there is no viewer. Without the trooper lock, every filled square in the
   * window is drawn. When locked, only squares whose canBeSeen flag recalcVisibleSquares last set
   * to true are drawn.
   */
  public void draw(GL gl, GLU glu) {
    boolean locked_to_trooper = Client.camera.isLockedToTrooper(); // special optimisation
    if (Client.camera.getViewer() == null) return;
    int start_z = (int)(Client.camera.getViewer().getZ()-40f);
    int end_z = (int)(Client.camera.getViewer().getZ()+40f);
    int start_x = (int)(Client.camera.getViewer().getX()-40f);
    int end_x = (int)(Client.camera.getViewer().getX()+40f);
    for (int z=start_z; z<end_z; z++) {
      for (int x=start_x; x<end_x; x++) {
        if ((x >= 0 && x < size) && (z >= 0 && z < size)) {
          if (map[x][z] != null) {
            if (locked_to_trooper == false || map[x][z].canBeSeen()) {
              map[x][z].draw(gl, glu);
            }
          }
        }
      }
    }
  }
  
  
/**
 * Runs over interior squares only (1 to size-2), so every neighbour index stays in the grid, and
 * each neighbour must be non-null. It only clears face flags. Example: walls at (3,4) and (2,4)
 * make draw_w false on (3,4).
 */
private void optimizeMap() {
  for (int z=1; z<size-1; z++) {
    for (int x=1; x<size-1; x++) {
      if (this.map[x][z] instanceof CMapSquareWall) {
        CMapSquareWall sq = (CMapSquareWall)map[x][z];
        if (this.map[x-1][z].type == SMapSquare.WALL) {
          sq.draw_w = false;
        }
        if (this.map[x+1][z].type == SMapSquare.WALL) {
          sq.draw_e = false;
        }
        if (this.map[x][z-1].type == SMapSquare.WALL) {
          sq.draw_n = false;
        }
        if (this.map[x][z+1].type == SMapSquare.WALL) {
          sq.draw_s = false;
        }
      }
    }
  }
  
}



private void optimizeMapSquare(byte x, byte z) {
  if (map_received) {
    // Squares on the map edge are skipped, as in optimizeMap(), so x±1 and z±1 stay inside the grid.
    if (x < 1 || x > size-2 || z < 1 || z > size-2) return;
    if (this.map[x][z] instanceof CMapSquareWall) {
      CMapSquareWall sq = (CMapSquareWall)this.map[x][z];
      
      // All faces are reset to drawn first, so a face that a former wall neighbour hid reappears
      // unless the checks below hide it again.
      sq.draw_n = true;
      sq.draw_s = true;
      sq.draw_e = true;
      sq.draw_w = true;
      
      if (this.map[sq.x-1][sq.z].type == SMapSquare.WALL) {
        sq.draw_w = false;
      }
      if (this.map[sq.x+1][sq.z].type == SMapSquare.WALL) {
        sq.draw_e = false;
      }
      if (this.map[sq.x][sq.z-1].type == SMapSquare.WALL) {
        sq.draw_n = false;
      }
      if (this.map[sq.x][sq.z+1].type == SMapSquare.WALL) {
        sq.draw_s = false;
      }
    }
  }
}
  

public boolean shouldBeDrawn() {
  return true;
}

/**
 * Length of each side of the square grid, as given to the constructor.
 */
public int getMapSize() {
  return this.size;
}


}
