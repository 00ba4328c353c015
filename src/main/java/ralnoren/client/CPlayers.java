/*
 * Keeps the client's list of known players. The first player added is taken as the local player
 * and returned by getThisPlayer. Each later addition logs a join message naming the player's side.
 * Lookups by id scan the list in insertion order.
 */
package ralnoren.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import ralnoren.server.ServerFunctions;

public final class CPlayers {
  
  private ArrayList player_data = new ArrayList();
  private CPlayerData this_player;

  public void addPlayer(int id) throws IOException {
    addPlayer(id, null, (byte)-1); // no name, and side -1
  }
  
  /**
   * A null name keeps the default "Unknown" from CPlayerData.
   */
  public void addPlayer(int id, String name, byte side) throws IOException {
    CPlayerData pdata = new CPlayerData();
    pdata.id = id;
    if (name != null) {
      pdata.setName(name);
    }
    pdata.side = side;
    
    player_data.add(pdata);

    if (player_data.size() == 1) {
      this_player = (CPlayerData)player_data.get(0); // the first player added is this one
    } else {
      Client.log.addMessage(pdata.getName()+" joined the "+ServerFunctions.getSideName(side)+"s.", 0);
    }
  }
  
  public CPlayerData getThisPlayer() {
    return this_player;
  }
  
  /**
   * Returns the first player with a matching id, so duplicate ids hide later entries. An unknown
   * id prints to standard error and returns null.
   */
  public CPlayerData getPlayerByID(int id) {
    CPlayerData pdata;
    ListIterator enumr = player_data.listIterator();

    while (enumr.hasNext()) {
      pdata = (CPlayerData) (enumr.next());
      if (pdata.id == id) {
        return pdata;
      }
    }
    System.err.println("Player id "+id+" not found.");
    return null;
  }
  
  /**
   * The iterator walks the live list, so changes made through it change the player list.
   */
  public ListIterator getIterator() {
    return player_data.listIterator();
  }

  
}
