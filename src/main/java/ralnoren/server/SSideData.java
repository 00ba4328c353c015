/*
 * Keeps one side's tally: its player count, its listed units, its victory points and whether the
 * computer controls it. reset() clears units, VPs and the CPU flag for a new game but leaves the
 * player count. The maximum number of players follows the units listed at the time.
 */
package ralnoren.server;

import java.util.ArrayList;
import java.util.ListIterator;

import ralnoren.server.objects.SPlayerObject3D;

/**
 * The players, units and VPs of one side. The number of players is kept across games.
 */
public class SSideData {

  private final byte side;
  private byte no_of_players = 0;
  private ArrayList units = new ArrayList();
  /**
   * A byte, and incVPs narrows its sum back to a byte, so a total above 127 wraps to a negative
   * value.
   */
  private byte vps = 0;
  boolean controlled_by_cpu = false;

  public SSideData(byte s) {
    this.side = s;
  }


  public void reset() {
    units.clear();
    vps = 0;
    controlled_by_cpu = false;
  }


  public void logIPs() {
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      // Only players who chose this side are logged; players still at side -1 are skipped.
      if (pdata.side == side) {
        Server.frm_log.log(ServerFunctions.getSideName(side) + ": " + pdata.getName() + " " + pdata.conn.getINetAddress().toString());
      }
    }
  }


  public void incVPs(int amt) {
    vps += amt;
  }


  public byte getVPs() {
    return vps;
  }


  public void addPlayer() {
    no_of_players++;
  }


  public void removePlayer() {
    no_of_players--;
  }


  public byte getNoOfPlayers() {
    return no_of_players;
  }


  // One player per unit
  public byte getMaxNoOfPlayers() {
    return (byte)units.size();
  }


  public void addUnit(SPlayerObject3D obj) {
    units.add(obj);
  }


  public void removeUnit(SPlayerObject3D obj) {
    units.remove(obj);
  }


  public byte getNoOfUnits() {
    return (byte)units.size();
  }


  public void unitIsNowCPU(SPlayerObject3D obj) {
    controlled_by_cpu = true;
  }

}
