/*
 * Keeps the list of connected players, each found by a linear search on its client connection.
 * Adding a player sends it its own ID and updates the player count in the server log. Removing one
 * closes its connection, takes it off its side and releases its unit. It also tells everyone, and
 * warns when a side is left with no players and no CPU control.
 */
package ralnoren.server;

import java.io.IOException;
import java.util.ListIterator;
import java.util.Vector;

public class SPlayers extends Vector {

  private static final long serialVersionUID = 1L;

  /**
   * The name and side lookups throw NullPointerException when no player has this connection, since
   * GetPlayerDataByConn then returns null.
   */
  public String GetPlayersNameByConn(ClientConnection conn) {
    return GetPlayerDataByConn(conn).getName();
  }
  
  
  public byte GetPlayersSideByConn(ClientConnection conn) {
    return GetPlayerDataByConn(conn).side;
  }
  
  
  public void setPlayersName(ClientConnection conn, String name) throws IOException {
    GetPlayerDataByConn(conn).setName(name);

  }
  
  
  public void setPlayersSide(ClientConnection conn, byte side) throws IOException {
    GetPlayerDataByConn(conn).side = side;
    Server.game.addPlayerToSide(side);
    Server.frm_log.log("Player joined " + ServerFunctions.getSideName(side));
  }
  
  
  public int getNoOfPlayers() {
    return this.size();
  }

  public void addNewPlayer(ClientConnection conn) throws IOException {
    SPlayerData pdata = new SPlayerData(conn);
    S2CCommunication.SendPlayersOwnID(pdata);
    this.add(pdata);
    Server.frm_log.setNoOfPlayers(size());
  }
  
  
  public SPlayerData GetPlayerDataByConn(ClientConnection conn) {
    // Connections are matched by object identity, not equality.
    for (byte p=0 ; p<this.size() ; p++) {
      SPlayerData pdata = (SPlayerData)this.get(p);
      if (pdata.conn == conn) {
        return pdata;
      }
    }

    return null;
  }
  
  
  public void removePlayer(SPlayerData pdata) {
    // Players not in the list are ignored, so removing the same player twice has no further
    // effect.
    if (this.contains(pdata)) {
      Server.frm_log.log("Player disconnected from " + pdata.conn.getINetAddress().toString());
      pdata.conn.close();
      Server.game.removePlayerFromSide(pdata.side);
      this.remove(pdata);
      Server.frm_log.setNoOfPlayers(this.size());
      pdata.deselectCurrentUnit();

      S2CCommunication.SendMessageToAll(pdata.getName() + " has disconnected.", (byte)0); 

      // Warn everyone if nobody is left controlling this side
      if (pdata.side >= 0 && Server.game.getNoOfPlayersOnSide(pdata.side) == 0 && !Server.game.isControlledByCPU(pdata.side)) {
        S2CCommunication.SendMessageToAll("Alert!  There are now no players controlling the " + ServerFunctions.getSideName(pdata.side) + "s.", (byte)2); 
      }
    }
    
  }
  
  public ListIterator getIterator() {
    return new java.util.ArrayList(this).listIterator(); // a copy: a player may be removed while it is walked
  }

}
