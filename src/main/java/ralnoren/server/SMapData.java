/*
 * Holds the server's grid of squares, indexed [x][z], and the list of squares processed each
 * second. Doors change by building a new square through the square factory at the same position,
 * and damage goes to one square or to every square within range of an object.
 */
package ralnoren.server;

import java.util.ArrayList;

import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;

/**
 * The server's map: a square grid of map squares.
 */
public class SMapData {

  public final byte size;
  private SMapSquare[][] map;
  ArrayList process_squares = new ArrayList(); // Squares whose process() is called every second

  public SMapData(byte _size) {
    this.size = _size;
    this.map = new SMapSquare[size][size];
  }


  public SMapSquare getMapSquare(float x, float z) {
    // Casting truncates, so a position of 3.7 falls in square 3; both indices must lie from 0 to
    // size - 1 or the array access throws.
    return map[(int)x][(int)z];
  }


  public SMapSquare getMapSquare(int x, int z) {
    return map[x][z];
  }


  public void setMapSquare(int x, int z, SMapSquare sq) {
    map[x][z] = sq;
  }


  public void openDoor(SMapSquare sq) {
    SMapSquare.MapSquareFactory(this, sq.x, sq.z, SMapSquare.OPEN_DOOR);
  }


  // The door only closes if nothing is in the way
  public void closeDoor(SMapSquare sq) {
    // The collision matrix is checked first, so a unit standing in the doorway keeps it open.
    if (Server.getCollisionMatrix().isSquareClear(sq.x, sq.z)) {
      SMapSquare.MapSquareFactory(this, sq.x, sq.z, SMapSquare.CLOSED_DOOR);
    }
  }


  public void turnOffComputer(SPlayerObject3D unit, SMapSquare sq) {
    sq.damage();
  }


  public void removeWalls(SObject source, double range) {
    // Only the range's bounding box, clamped to the grid, is visited; e.g. x 1.5 with range 3
    // gives columns 0 (not -1) to 4, and the distance test then drops the box's corners.
    int x1 = Math.max(0, (int)(source.getX() - range));
    int x2 = Math.min(size-1, (int)(source.getX() + range));
    int z1 = Math.max(0, (int)(source.getZ() - range));
    int z2 = Math.min(size-1, (int)(source.getZ() + range));
    for (int x=x1 ; x<=x2 ; x++) {
      for (int z=z1 ; z<=z2 ; z++) {
        SMapSquare sq = map[x][z];
        if (sq != null && source.distanceTo(sq) <= range) {
          sq.damage();
        }
      }
    }
  }

}
