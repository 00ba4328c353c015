/*
 * Holds the state of one running game on the server: the mission, which is loaded by class name,
 * plus per-side data for the two sides, elapsed time, the winner and a restart timer. setupNewGame
 * resets all of it and sends each connected player the game data and new map. It then lets the
 * mission set up and hands sides to the AI when their CPU flags are set. sideHasWon records the
 * first winner and schedules a restart, and process starts the next game once that moment has
 * passed. The per-side methods index side_data directly, so a side must be 0 or 1.
 */
package ralnoren.server;

import java.io.IOException;
import java.util.ListIterator;

import ralnoren.missions.Mission;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.game.CollisionMatrix2D;

public final class SGame {

  /**
   * Milliseconds from a win to the restart: a win at time T restarts on the first process call
   * after T + 10000.
   */
  private static final long RESTART_DELAY = 10000;

  public Mission mission;
  private final boolean random_map_selected;
  /**
   * -1 after setupNewGame means nobody has won yet; sideHasWon only records a winner while this is
   * negative.
   */
  private byte winner;
  /**
   * Latch so the time-up message and mission.timeExpired fire once per game, not on every later
   * time increment.
   */
  private boolean b_time_expired;
  private float elapsed_time;
  private SSideData[] side_data = new SSideData[2];  
  private CollisionMatrix2D coll_matrix;
  private long restart_at_time;
  private boolean attackers_are_cpu;
  private boolean defenders_are_cpu;

  public SGame(String mission_name, boolean random_map, boolean attack_are_cpu, boolean defend_are_cpu) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
    side_data[0] = new SSideData((byte)0);
    side_data[1] = new SSideData((byte)1);

    this.random_map_selected = random_map;

    // The mission name must name a class in ralnoren.missions with a no-argument constructor, or the
    // reflection exceptions propagate out of this constructor.
    Class mclass = Class.forName("ralnoren.missions." + mission_name);
    this.mission = (Mission)mclass.newInstance();

    this.attackers_are_cpu = attack_are_cpu;
    this.defenders_are_cpu = defend_are_cpu;
  }

  
  /*
   * We only want to create this when it's needed as it needs to be re-created if the size of the map changes.
   */
  public CollisionMatrix2D getCollisionMatrix() {
    if (coll_matrix == null) {
      // Sized one larger than the map size in force at first use; setupNewGame nulls it so the
      // next call rebuilds it.
      coll_matrix = new CollisionMatrix2D(Server.map.size+1, false);
    }
    return coll_matrix;
  }

  public void setupNewGame() {
    coll_matrix = null; // destroy the old one should the map size change
    this.winner = -1;
    this.b_time_expired = false;
    this.elapsed_time = 0;
    this.restart_at_time = 0;
    // A fresh table of 100 object slots, so nothing from the previous game carries over.
    Server.objects = new SObject[100];
    side_data[0].reset();
    side_data[1].reset();

    // Inform clients
    System.gc();
    // Each player has its unit deselected, then gets the game data before the new map.
    ListIterator it = Server.players.getIterator();
    while (it.hasNext()) {
      SPlayerData pdata = (SPlayerData)it.next();
      pdata.deselectCurrentUnit();
      S2CCommunication.SendGameData(pdata);   // All about the game...
      S2CCommunication.SendNewMap(pdata);
    }

    // Mission setup runs after clients have the new map; the AI is set up only for sides whose
    // constructor CPU flag is true.
    mission.setupForServer();
    if (attackers_are_cpu) {
      mission.setupAI((byte)0);
      this.side_data[0].controlled_by_cpu = true;
    }
    if (defenders_are_cpu) {
      mission.setupAI((byte)1);
      this.side_data[1].controlled_by_cpu = true;
    }

    S2CCommunication.SendElapsedTime();  // inform clients that time has changed (it's now 0)

    side_data[0].logIPs();
    side_data[1].logIPs();
  }


  public boolean isRandomMapSelected() {
    return this.random_map_selected;
  }


  public void sideHasWon(byte side) {
    if (winner < 0) { // Make sure not won already
      // Inform clients
      S2CCommunication.SendWinner(side);
      winner = side;
      // The restart time is fixed by the first win only, since later calls fail the winner check.
      this.restart_at_time = System.currentTimeMillis() + RESTART_DELAY;
      S2CCommunication.SendMessageToAll("Starting new game iminently.  Disconnect now if you want to change side!", (byte)1); 
    }
  }


  public float getElapsedTime() {
    return this.elapsed_time;
  }
  

  public void incVPs(byte side, int amt) {
    this.side_data[side].incVPs(amt);
  }
  
  
  public byte getVPs(byte side) {
    return this.side_data[side].getVPs();
  }
  
  
  /**
   * Every call also sends the new time to clients. A max time of 0 or less disables the limit, and
   * the test is strictly greater: with a max of 300, the time-up message fires on the first call
   * that passes 300.
   */
  public void incElapsedTime(float elapsed) throws IOException {
    elapsed_time += elapsed;
    S2CCommunication.SendElapsedTime();  // inform clients that time has changed
    if (!this.b_time_expired && mission.getMaxTime() > 0 && this.getElapsedTime() > mission.getMaxTime()) {
      this.b_time_expired = true;
      S2CCommunication.SendMessageToAll("** TIME UP**", (byte)2);
      mission.timeExpired();
    }
  }
  

  public void addPlayerToSide(byte side) {
    this.side_data[side].addPlayer();
  }


  public void removePlayerFromSide(byte side) {
    if (side >= 0) { // This will be -1 if we didn't get the chance to be assigned to a side
      this.side_data[side].removePlayer();
    }
  }


  public byte getNoOfPlayersOnSide(byte side) {
    return this.side_data[side].getNoOfPlayers();
  }

  
  public byte getMaxNoOfPlayersOnSide(byte side) {
    return this.side_data[side].getMaxNoOfPlayers();
  }

  
  /**
   * The two side counts are added as ints and cast back to byte.
   */
  public byte getTotalNoOfPlayers() {
    return (byte)(this.side_data[0].getNoOfPlayers() + this.side_data[1].getNoOfPlayers());
  }
  
  
  public byte getMaxNoOfPlayers() {
    return (byte)(this.side_data[0].getMaxNoOfPlayers() + this.side_data[1].getMaxNoOfPlayers());
    
  }
  
  public void addUnitToSide(SPlayerObject3D obj) {
    this.side_data[obj.side].addUnit(obj);
  }

  
  public void removeUnitFromSide(SPlayerObject3D obj) {
    this.side_data[obj.side].removeUnit(obj);
  }

  
  public byte getNoOfUnitsOnSide(byte side) {
    return this.side_data[side].getNoOfUnits();
  }

  
  public byte getTotalNoOfUnits() {
    return (byte)(this.side_data[0].getNoOfUnits() + this.side_data[1].getNoOfUnits());
  }


  public void unitIsNowCPU(SPlayerObject3D obj) {
    this.side_data[obj.side].unitIsNowCPU(obj);
  }
  
  
  public void process() {
    // Nothing happens until a winner exists and the restart time has passed, so this must be
    // called repeatedly for the restart to occur.
    if (winner >= 0 && System.currentTimeMillis() > this.restart_at_time) {
      setupNewGame();
    }
  }

  
  public boolean isControlledByCPU(byte side) {
    return this.side_data[side].controlled_by_cpu;
  }

  
  public void setControlledByCPU(byte side, boolean b) {
    this.side_data[side].controlled_by_cpu = b;
  }
  
  
}
