/*
 * Tracks one connected player: an id, a name, a side, held keys and the unit the player controls.
 * Selecting and deselecting keep both ends linked, setting or clearing the unit's controller
 * together with current_unit and telling clients each change. selectAnotherUnit() steps through
 * Server.objects, forwards or backwards, to the next live unit of the player's side that is free.
 */
package ralnoren.server;

import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;

/**
 * One connected player.
 */
public class SPlayerData {

  /**
   * Raised once per player created, so ids are not reused while the server runs.
   */
  private static int next_id = 0;

  public ClientConnection conn;
  public byte side = -1; // -1 until a side is chosen
  public boolean[] keys = new boolean[128];

  private final int id;
  private String name = "Unknown";
  private SPlayerObject3D current_unit;

  public SPlayerData(ClientConnection c) {
    this.conn = c;
    this.id = next_id++;
  }


  public int getID() {
    return id;
  }


  public String getName() {
    return name;
  }


  public void setName(String n) {
    this.name = n;
  }


  public SPlayerObject3D getCurrentUnit() {
    return current_unit;
  }


  /**
   * Does nothing for null, a unit of another side, or a unit that a player already controls.
   */
  public void selectUnit(SPlayerObject3D unit) {
    if (unit == null || unit.side != side || unit.getCurrentController() != null) {
      return;
    }
    // The old unit is released before the new one is taken, so a player never holds two units.
    deselectCurrentUnit();
    current_unit = unit;
    unit.setCurrentController(this);
    S2CCommunication.SendSelectUnit(this, unit);
  }


  public void deselectCurrentUnit() {
    if (current_unit != null) {
      SPlayerObject3D unit = current_unit;
      current_unit = null;
      unit.setCurrentController(null);
      S2CCommunication.SendDeselectUnit(unit);
    }
  }


  public void selectNextUnit() {
    selectAnotherUnit(1);
  }


  public void selectPrevUnit() {
    selectAnotherUnit(-1);
  }


  // Cycles through the live units of our side that no other player controls
  private void selectAnotherUnit(int dir) {
    SObject[] objs = Server.objects;
    int start = -1;
    if (current_unit != null) {
      // The unit's id is used as its slot in Server.objects.
      start = current_unit.getID();
    } else if (dir < 0) {
      start = 0;
    }
    for (int i=1 ; i<=objs.length ; i++) {
      // Adding objs.length keeps the index non-negative when stepping back; e.g. with 100 slots,
      // start 0 and dir -1, i = 1 gives (0 - 1 + 100) % 100 = 99, so the search wraps to the end.
      int o = (start + (i * dir) + objs.length) % objs.length;
      if (objs[o] instanceof SPlayerObject3D) {
        SPlayerObject3D unit = (SPlayerObject3D)objs[o];
        if (unit.side == side && !unit.isDestroyed()) {
          if (unit == current_unit) {
            return; // No other unit available
          }
          if (unit.getCurrentController() == null) {
            selectUnit(unit);
            return;
          }
        }
      }
    }
  }

}
