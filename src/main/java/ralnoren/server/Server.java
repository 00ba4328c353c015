/*
 * Runs the game server. main() reads an optional mission name and port, creates the players, log
 * window and game, starts a thread that queues accepted sockets, then calls gameLoop() about every
 * 50 ms forever. Each tick adds queued connections, reads and dispatches waiting commands and
 * processes the game. It then either stalls while a player-controlled unit holds at least 20 APs,
 * or processes objects and regains APs, and once per second advances time, processes squares and
 * counts down primed grenades. Public static fields carry the shared state.
 */
package ralnoren.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;

import ralnoren.client.C2SCommunication;
import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.game.CollisionMatrix2D;
import quameno.lang.Functions;

/**
 * The game server: one thread accepts connections, the calling thread of main() runs the game.
 */
public final class Server {

  public static final String DEFAULT_MISSION = "GuerillaWar";
  public static final int DEFAULT_PORT = 16384;

  private static final long LOOP_DELAY = 50; // ms per tick
  /**
   * 1000 / 50 gives 20 ticks per second.
   */
  private static final int TICKS_PER_SECOND = (int)(1000 / LOOP_DELAY);
  /**
   * Passed negated to reduceAPs, so each live unit gains 0.1 AP a tick, 2 a second.
   */
  private static final float AP_REGAIN = 0.1f; // per tick
  private static final int VPS_TO_WIN = 100;

  /**
   * The loops below iterate over a copy, so slots changed during a pass do not affect that pass.
   */
  public static SObject[] objects = new SObject[100];
  public static SMapData map;
  public static SGame game;
  public static SPlayers players;
  public static frmServerLog frm_log;

  private static ServerSocket listener;
  /**
   * Both threads use it, so every access synchronizes on the list itself.
   */
  private static LinkedList new_connections = new LinkedList(); // Filled by the accept thread
  private static int ticks = 0;

  private Server() {
  }


  public static void main(String[] args) {
    String mission = DEFAULT_MISSION;
    int port = DEFAULT_PORT;
    if (args.length > 0) {
      mission = args[0];
    }
    if (args.length > 1) {
      // A non-numeric port throws here, before anything is set up.
      port = Integer.parseInt(args[1]);
    }

    players = new SPlayers();
    frm_log = new frmServerLog();
    frm_log.setVisible(true);

    try {
      game = new SGame(mission, false, false, false);
      game.setupNewGame();

      listener = new ServerSocket(port);
      Thread accept_thread = new Thread("Accept thread") {
        public void run() {
          acceptConnections();
        }
      };
      accept_thread.setDaemon(true);
      accept_thread.start();
      frm_log.log("Server started on port " + port + ", mission " + mission + ".");
    } catch (Exception e) {
      // If the game or socket cannot be set up, the error is logged and the loop never runs.
      HandleError(e);
      return;
    }

    while (true) {
      long start = System.currentTimeMillis();
      try {
        gameLoop();
      } catch (Exception e) {
        HandleError(e);
      }
      // Sleeps for what remains of the tick; e.g. a 30 ms tick waits 20 ms.
      Functions.delay(LOOP_DELAY - (System.currentTimeMillis() - start));
    }
  }


  private static void acceptConnections() {
    // An accept failure is logged and the loop carries on while the socket stays open.
    while (!listener.isClosed()) {
      try {
        Socket sck = listener.accept();
        ClientConnection conn = new ClientConnection(sck);
        synchronized (new_connections) {
          new_connections.add(conn);
        }
      } catch (IOException e) {
        HandleError(e);
      }
    }
  }


  /**
   * One tick of the game.
   */
  public static void gameLoop() throws IOException {
    // New connections
    while (true) {
      ClientConnection conn;
      // The lock is held only to take one connection, so the accept thread is not kept waiting
      // while the player is added.
      synchronized (new_connections) {
        if (new_connections.isEmpty()) {
          break;
        }
        conn = (ClientConnection)new_connections.removeFirst();
      }
      frm_log.log("New connection from " + conn.getINetAddress().toString());
      players.addNewPlayer(conn);
    }

    // Player commands
    Object[] pl = players.toArray();
    for (int p=0 ; p<pl.length ; p++) {
      SPlayerData pdata = (SPlayerData)pl[p];
      try {
        // available() counts only bytes already received, so a silent player does not stall the
        // tick; contains() stops reading once a command has removed the player.
        while (players.contains(pdata) && pdata.conn.getInput().available() > 0) {
          byte cmd = pdata.conn.getInput().readByte();
          decodeCommand(pdata, cmd);
        }
      } catch (IOException e) {
        HandleError(e);
        // Any read error drops the player.
        players.removePlayer(pdata);
      }
    }

    game.process();

    // The game waits while a unit controlled by a player has all its APs
    boolean held_up = false;
    SObject[] objs = objects.clone();
    for (int o=0 ; o<objs.length ; o++) {
      if (objs[o] instanceof SPlayerObject3D) {
        SPlayerObject3D unit = (SPlayerObject3D)objs[o];
        // Units without a player get ensureNoHoldup(), so only player-controlled units can hold up
        // the game.
        if (unit.getCurrentController() == null) {
          unit.ensureNoHoldup();
        } else if (unit.getAPs() >= 20) {
          held_up = true;
        }
      }
    }
    if (held_up) {
      // The time is still sent once a second, so a write to a lost connection fails and its player goes
      if (++ticks >= TICKS_PER_SECOND) {
        ticks = 0;
        S2CCommunication.SendElapsedTime();
      }
      // Returning here skips object processing, AP regain and elapsed game time, so the game
      // stands still until the player acts.
      return;
    }

    for (int o=0 ; o<objs.length ; o++) {
      // Objects created during this pass are left for the next tick.
      if (objs[o] != null && !objs[o].isDestroyed()) {
        objs[o].process();
      }
    }

    // A fresh copy, so objects created while processing regain APs too.
    objs = objects.clone();
    for (int o=0 ; o<objs.length ; o++) {
      if (objs[o] instanceof SPlayerObject3D && !objs[o].isDestroyed()) {
        ((SPlayerObject3D)objs[o]).reduceAPs(-AP_REGAIN, true);
      }
    }

    ticks++;
    // Counts only unheld ticks, so this block runs after 20 of them, one second of game time.
    if (ticks >= TICKS_PER_SECOND) {
      ticks = 0;
      game.incElapsedTime(1);

      Object[] sqs = map.process_squares.toArray();
      for (int s=0 ; s<sqs.length ; s++) {
        ((SMapSquare)sqs[s]).process(map);
      }

      objs = objects.clone();
      for (int o=0 ; o<objs.length ; o++) {
        if (objs[o] instanceof SGrenade) {
          SGrenade gren = (SGrenade)objs[o];
          // Only primed grenades count down, by one each second.
          if (gren.primed && !gren.isDestroyed()) {
            gren.reducePrimeTime(1);
          }
        }
      }
    }
  }


  private static void decodeCommand(SPlayerData pdata, byte cmd) {
    // The command byte is already consumed; each decoder receives the player and handles the rest
    // of the message.
    switch (cmd) {
    case C2SCommunication.AUTOFIRE:
      C2SCommunication.DecodeAutofire(pdata);
      break;
    case C2SCommunication.GUARD:
      C2SCommunication.DecodeGuard(pdata);
      break;
    case C2SCommunication.RELOAD:
      C2SCommunication.DecodeReload(pdata);
      break;
    case C2SCommunication.ACTION:
      C2SCommunication.DecodeAction(pdata);
      break;
    case C2SCommunication.USE_ITEM:
      C2SCommunication.DecodeUseItem(pdata);
      break;
    case C2SCommunication.CHANGED_ITEM:
      C2SCommunication.DecodeChangedItem(pdata);
      break;
    case C2SCommunication.ANGLE:
      C2SCommunication.DecodeAngle(pdata);
      break;
    case C2SCommunication.PLAYERS_DATA:
      C2SCommunication.DecodePlayersData(pdata);
      break;
    case C2SCommunication.PRIME_AND_THROW:
      C2SCommunication.DecodePrimeAndThrow(pdata);
      break;
    case C2SCommunication.KEY_PRESSED:
      C2SCommunication.DecodeKeyPressed(pdata);
      break;
    case C2SCommunication.KEY_RELEASED:
      C2SCommunication.DecodeKeyReleased(pdata);
      break;
    case C2SCommunication.CHANGED_TROOPER:
      C2SCommunication.DecodeChangedTrooper(pdata);
      break;
    case C2SCommunication.WAIT:
      C2SCommunication.DecodeWait(pdata);
      break;
    case C2SCommunication.SHOT_TYPE:
      C2SCommunication.DecodeShotType(pdata);
      break;
    case C2SCommunication.DISCONNECT:
      C2SCommunication.DecodeDisconnect(pdata);
      break;
    case C2SCommunication.PLAYERS_NAME:
      C2SCommunication.DecodePlayersName(pdata);
      break;
    case C2SCommunication.MSG:
      C2SCommunication.DecodeMessage(pdata);
      break;
    case C2SCommunication.PING:
      C2SCommunication.DecodePing(pdata);
      break;
    case C2SCommunication.SELECT_NEXT_UNIT:
      C2SCommunication.DecodeSelectNextUnit(pdata);
      break;
    case C2SCommunication.SELECT_PREV_UNIT:
      C2SCommunication.DecodeSelectPrevUnit(pdata);
      break;
    case C2SCommunication.PLAY_AGAINST_CPU:
      C2SCommunication.DecodePlayAgainstCPU(pdata);
      break;
    case C2SCommunication.SIDE_SELECTED:
      C2SCommunication.DecodePlayersSide(pdata);
      break;
    case C2SCommunication.DESELECT_UNIT:
      C2SCommunication.DecodeDeselectCurrentUnit(pdata);
      break;
    case C2SCommunication.LOCATION:
      C2SCommunication.DecodeUnitsLocation(pdata);
      break;
    case C2SCommunication.OBJECTS_COLLIDED:
      C2SCommunication.DecodeObjectsCollided(pdata);
      break;
    case C2SCommunication.VOTE_SENT:
      C2SCommunication.DecodeVoteSent(pdata);
      break;
    default:
      // The rest of the message cannot be read, so the player is dropped
      System.err.println("Unknown command from client: " + cmd);
      players.removePlayer(pdata);
      break;
    }
  }


  public static void HandleError(Exception e) {
    e.printStackTrace();
    // The log window may not exist yet if an error happens before main creates it.
    if (frm_log != null) {
      frm_log.log("Error: " + e.toString());
    }
  }


  public static void IncVPs(byte side, byte amt) {
    game.incVPs(side, amt);
    S2CCommunication.SendVPUpdate(side);
    // The check follows every increase; e.g. a side at 95 that gains 5 reaches 100 and wins.
    if (game.getVPs(side) >= VPS_TO_WIN) {
      game.sideHasWon(side);
    }
  }


  public static CollisionMatrix2D getCollisionMatrix() {
    return game.getCollisionMatrix();
  }

}
