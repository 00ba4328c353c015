/*
 * Runs the server's game loop on a fresh GuerillaWar game built the way Server.main does, covering
 * the clock, AP regain, AI movement, the hold while a player's full-AP unit waits for orders, and
 * the WAIT command. It also covers which units a player's commands affect, the three ways to win
 * with the restart 10 s later, and unit selection. Players connect over a real loopback socket, a
 * reader thread gathers every byte the server sends them, and receives() matches patterns against
 * those bytes. Server's static state is rebuilt before each test, and the socket is closed after
 * it.
 */
package ralnoren.server;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.client.C2SCommunication;
import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;

/**
 * The game loop, the hold, the wait command, whose orders a unit takes, victory and restart, and
 * unit selection, on a GuerillaWar game set up the way Server.main does it.
 */
public class ServerTest {

  private ServerSocket listener;
  private Socket client;
  private ClientConnection conn;
  /**
   * Every byte sent to the connected client; the reader thread and receives() synchronize on it.
   */
  private final ByteArrayOutputStream received = new ByteArrayOutputStream();

  @BeforeClass
  public static void createLog() {
    Server.frm_log = new frmServerLog();
  }

  @Before
  public void newGame() throws Exception {
    // Server state is static, so each test replaces players and game and sets up a new one before
    // it runs.
    Server.players = new SPlayers();
    Server.game = new SGame("GuerillaWar", false, false, false);
    Server.game.setupNewGame();
  }

  @After
  public void disconnect() throws IOException {
    // Only tests that called connect() have sockets to close.
    if (client != null) {
      client.close();
      conn.close();
      listener.close();
    }
  }

  // A player joins over a real loopback socket; what the server sends it is collected
  private SPlayerData connect() throws IOException {
    listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    client = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
    conn = new ClientConnection(listener.accept());
    final InputStream in = client.getInputStream();
    // Copies everything from the client socket into received until end of stream or an error.
    Thread reader = new Thread(() -> {
      byte[] buf = new byte[8192];
      try {
        for (int n ; (n = in.read(buf)) > 0 ;) {
          synchronized (received) {
            received.write(buf, 0, n);
          }
        }
      } catch (IOException e) {
        // closed
      }
    });
    reader.setDaemon(true);
    reader.start();
    // Registers the connection as a player, the way an accepted client would be.
    Server.players.addNewPlayer(conn);
    return Server.players.GetPlayerDataByConn(conn);
  }

  // Whether the client has received what matches, waiting up to wait_ms for it
  private boolean receives(Pattern p, long wait_ms) throws InterruptedException {
    long end = System.currentTimeMillis() + wait_ms;
    while (true) {
      synchronized (received) {
        // ISO-8859-1 maps each byte to one char, so byte values in the pattern match the raw
        // protocol bytes.
        if (p.matcher(new String(received.toByteArray(), StandardCharsets.ISO_8859_1)).find()) {
          return true;
        }
      }
      // With wait_ms 0, the bytes are still checked at least once.
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(10);
    }
  }

  // WINNER, side, CHECK, then the "new game" message
  private static Pattern winner(int side) {
    // The four quoted bytes, any four bytes, then the text, all of which must arrive together.
    return Pattern.compile(Pattern.quote(new String(new byte[] {S2CCommunication.WINNER, (byte)side, S2CCommunication.CHECK, S2CCommunication.MSG}, StandardCharsets.ISO_8859_1)) + "[\\s\\S]{4}Starting new game");
  }

  // Everything sent before this mark has arrived once the mark has
  private void mark(String m) throws InterruptedException {
    // Bytes arrive in order, so once the mark is seen, earlier sends have arrived, and a zero-wait
    // negative check is meaningful.
    S2CCommunication.SendMessageToAll(m, (byte)0);
    assertTrue(receives(Pattern.compile(Pattern.quote(m)), 5000));
  }

  private static ArrayList<SPlayerObject3D> units(int side) {
    ArrayList<SPlayerObject3D> list = new ArrayList<SPlayerObject3D>();
    for (SObject o : Server.objects) {
      // Null slots in Server.objects fail instanceof and are skipped.
      if (o instanceof SPlayerObject3D && o.side == side) {
        list.add((SPlayerObject3D)o);
      }
    }
    return list;
  }


  @Test
  public void ticksRunTheAIUnitsTheClockAndTheAPRegain() throws Exception {
    ArrayList<SPlayerObject3D> all = units(0);
    all.addAll(units(1));
    // Setup places 6 units on each side.
    assertEquals(12, all.size());
    float[] start = new float[all.size() * 3];
    for (int i=0 ; i<all.size() ; i++) {
      start[i*3] = all.get(i).getX();
      start[i*3+1] = all.get(i).getZ();
      start[i*3+2] = all.get(i).getAngle();
    }
    SPlayerObjectTrooper idle = new SPlayerObjectTrooper((byte)0, 30f, 6f);
    idle.setAPs(5);

    // The clock goes up by one second every 20 ticks
    float t = Server.game.getElapsedTime();
    int n = 0;
    // The offset within the current second is unknown, so this runs up to 20 ticks until the clock
    // first changes; from there, exactly 20 ticks make one second.
    while (Server.game.getElapsedTime() == t) {
      Server.gameLoop();
      assertTrue(++n <= 20);
    }
    t = Server.game.getElapsedTime();
    for (int i=0 ; i<19 ; i++) {
      Server.gameLoop();
    }
    assertEquals(t, Server.game.getElapsedTime(), 0f);
    Server.gameLoop();
    assertEquals(t + 1, Server.game.getElapsedTime(), 0f);
    n += 20;

    // 0.1 AP a tick
    assertEquals(5 + n * 0.1f, idle.getAPs(), 0.01f);

    boolean acted = false;
    for (int i=0 ; i<all.size() ; i++) {
      SPlayerObject3D u = all.get(i);
      acted |= u.getX() != start[i*3] || u.getZ() != start[i*3+1] || u.getAngle() != start[i*3+2];
    }
    assertTrue("no AI unit moved or turned", acted);

    // Regained APs stop at 20, or 19 when guarding
    idle.setAPs(18);
    // A negative reduction adds APs: 18 + 5 is capped at 20, and at 19 when guarding.
    idle.reduceAPs(-5, true);
    assertEquals(20f, idle.getAPs(), 0f);
    idle.setGuard(true, false);
    idle.reduceAPs(-5, true);
    assertEquals(19f, idle.getAPs(), 0f);
  }


  @Test
  public void aPlayersUnitWithFullAPsHoldsTheGameUntilItWaits() throws Exception {
    SPlayerData p = connect();
    Server.players.setPlayersSide(conn, (byte)0);
    SPlayerObject3D mine = units(0).get(0);
    // A selected unit that starts with full APs is what holds the game.
    p.selectUnit(mine);
    assertSame(p, mine.getCurrentController());

    SPlayerObject3D ai = units(1).get(0);
    float t = Server.game.getElapsedTime();
    float x = ai.getX(), z = ai.getZ();
    int ang = ai.getAngle();
    for (int i=0 ; i<60 ; i++) {
      Server.gameLoop();
    }
    // Sixty ticks pass with no change to the clock or the AI unit.
    assertEquals(t, Server.game.getElapsedTime(), 0f);
    assertTrue(x == ai.getX() && z == ai.getZ() && ang == ai.getAngle());

    // W: the client sends WAIT, which costs 10 APs, and the game goes on
    DataOutputStream out = new DataOutputStream(client.getOutputStream());
    // Message layout: command byte, unit id, CHECK.
    out.writeByte(C2SCommunication.WAIT);
    out.writeInt(mine.getID());
    out.writeByte(C2SCommunication.CHECK);
    out.flush();
    // Ticks until the server handles WAIT and the unit drops below 20 APs.
    for (long end = System.currentTimeMillis() + 5000 ; mine.getAPs() >= 20 && System.currentTimeMillis() < end ; Thread.sleep(5)) {
      Server.gameLoop();
    }
    // 10.1 is 20 minus the 10 for waiting, plus that tick's 0.1 regain.
    assertEquals(10.1f, mine.getAPs(), 0.001f);
    for (int i=0 ; i<40 ; i++) {
      Server.gameLoop();
    }
    assertTrue(Server.game.getElapsedTime() > t);
    assertFalse(x == ai.getX() && z == ai.getZ() && ang == ai.getAngle());

    // Back at 20 APs, the game waits again
    for (int i=0 ; i<110 ; i++) {
      Server.gameLoop();
    }
    assertEquals(20f, mine.getAPs(), 0f);
    t = Server.game.getElapsedTime();
    for (int i=0 ; i<40 ; i++) {
      Server.gameLoop();
    }
    assertEquals(t, Server.game.getElapsedTime(), 0f);

    // A unit that no player controls never holds the game
    p.deselectCurrentUnit();
    for (int i=0 ; i<40 ; i++) {
      Server.gameLoop();
    }
    assertTrue(Server.game.getElapsedTime() > t);
  }


  @Test
  public void aPlayerWhoseConnectionIsLostWhileHisUnitHoldsTheGameIsRemoved() throws Exception {
    SPlayerData p = connect();
    Server.players.setPlayersSide(conn, (byte)0);
    SPlayerObject3D mine = units(0).get(0);
    p.selectUnit(mine);
    float t = Server.game.getElapsedTime();

    // The client goes without sending DISCONNECT
    client.close();
    // Ticks until the server notices the closed socket and removes the player, for up to 5 s.
    for (long end = System.currentTimeMillis() + 5000 ; Server.players.contains(p) && System.currentTimeMillis() < end ; Thread.sleep(10)) {
      Server.gameLoop();
    }
    assertFalse(Server.players.contains(p));
    assertNull(mine.getCurrentController());
    for (int i=0 ; i<40 ; i++) {
      Server.gameLoop();
    }
    assertTrue(Server.game.getElapsedTime() > t);
  }


  @Test
  public void aPlayersOrdersReachOnlyHisOwnUnitAndOnlyAGrenadeIsThrown() throws Exception {
    SPlayerData p = connect();
    Server.players.setPlayersSide(conn, (byte)0);
    SPlayerObject3D mine = units(0).get(0);
    SPlayerObject3D teammate = units(0).get(1);
    SPlayerObject3D enemy = units(1).get(0);
    // With no AI, neither unit guards on its own, so any guarding would have to come from the
    // client's commands.
    teammate.setAI(null);
    enemy.setAI(null);
    p.selectUnit(mine);
    mine.setAPs(5);

    DataOutputStream out = new DataOutputStream(client.getOutputStream());
    // GUARD orders for a teammate and an enemy that this player does not control.
    for (SObject o : new SObject[] {teammate, enemy}) {
      out.writeByte(C2SCommunication.GUARD);
      out.writeInt(o.getID());
      out.writeBoolean(true);
      out.writeByte(C2SCommunication.CHECK);
    }
    // The rifle, then the grenade with too few APs to throw it
    for (int i=0 ; i<2 ; i++) {
      out.writeByte(C2SCommunication.PRIME_AND_THROW);
      out.writeInt(mine.getID());
      out.writeInt(mine.getItemByPos(i).ref);
      out.writeInt(5);
      out.writeInt(5);
      out.writeByte(C2SCommunication.CHECK);
    }
    // The unit's own GUARD is sent last, so once it guards, all the earlier commands have been
    // handled.
    out.writeByte(C2SCommunication.GUARD);
    out.writeInt(mine.getID());
    out.writeBoolean(true);
    out.writeByte(C2SCommunication.CHECK);
    out.flush();
    for (long end = System.currentTimeMillis() + 5000 ; !mine.isGuarding() && System.currentTimeMillis() < end ; Thread.sleep(5)) {
      Server.gameLoop();
    }
    assertTrue(mine.isGuarding());
    assertFalse(teammate.isGuarding());
    assertFalse(enemy.isGuarding());
    assertTrue(Server.players.contains(p));
    assertEquals(2, mine.getNoOfItemsCarried());
    // Neither throw spent APs, and no grenade object was created.
    assertTrue(mine.getAPs() >= 5);
    for (SObject o : Server.objects) {
      assertFalse(o instanceof SGrenade);
    }
  }


  @Test
  public void a100VPSideWinsAndANewGameStarts10sLater() throws Exception {
    connect();
    // 60 VPs is short of the 100 that win.
    Server.IncVPs((byte)0, (byte)60);
    assertEquals(60, Server.game.getVPs((byte)0));
    mark("mark 1");
    assertFalse(receives(winner(0), 0));

    long won_at = System.currentTimeMillis();
    Server.IncVPs((byte)0, (byte)40);
    assertTrue(receives(winner(0), 5000));

    SObject[] objs = Server.objects;
    // A process call right after the win must not restart the game yet.
    Server.game.process();
    assertSame(objs, Server.objects);
    // Polls process every 20 ms, for up to 15 s, until the objects array is replaced, which marks
    // the restart.
    while (Server.objects == objs && System.currentTimeMillis() - won_at < 15000) {
      Thread.sleep(20);
      Server.game.process();
    }
    long waited = System.currentTimeMillis() - won_at;
    // The restart must come between about 10 s and 12 s after the win.
    assertTrue("restarted after " + waited + " ms", waited >= 9990 && waited < 12000);
    assertEquals(0, Server.game.getVPs((byte)0));
    assertEquals(6, units(0).size());
    assertEquals(6, units(1).size());
    assertEquals(0f, Server.game.getElapsedTime(), 0f);

    // The new game can be won again
    Server.IncVPs((byte)1, (byte)100);
    assertTrue(receives(winner(1), 5000));
  }


  @Test
  public void turningOffTheAttackersComputerGivesTheDefendersTheWin() throws Exception {
    connect();
    // The attackers' computer square in this map.
    SMapSquare computer = Server.map.getMapSquare(7, 1);
    assertEquals(SMapSquare.ATTACKER_COMPUTER, computer.getType());
    SPlayerObjectTrooper u = new SPlayerObjectTrooper((byte)1, 6f, 1f);
    u.turnRegardless(u.getAbsoluteAngleTo(computer), true, false, false);

    // 9 APs are too few, so the square and the VPs stay as they were.
    u.setAPs(9);
    u.performActionIfEnoughAPs();
    assertSame(computer, Server.map.getMapSquare(7, 1));
    assertEquals(0, Server.game.getVPs((byte)1));

    u.setAPs(20);
    u.performActionIfEnoughAPs();
    // Turning the computer off costs 10 APs and gives the defenders all 100 VPs.
    assertEquals(10f, u.getAPs(), 0f);
    assertEquals(SMapSquare.FLOOR, Server.map.getMapSquare(7, 1).getType());
    assertTrue(Server.map.getMapSquare(7, 1).damaged);
    assertEquals(100, Server.game.getVPs((byte)1));
    assertEquals(0, Server.game.getVPs((byte)0));
    assertTrue(receives(winner(1), 5000));
  }


  @Test
  public void losingTheLastUnitOfASideGivesTheOtherSideTheWin() throws Exception {
    connect();
    ArrayList<SPlayerObject3D> defenders = units(1);
    // Five of the six defenders die; the one left keeps the game going.
    for (int i=0 ; i<5 ; i++) {
      defenders.get(i).reduceHealth(999);
    }
    assertEquals(1, Server.game.getNoOfUnitsOnSide((byte)1));
    mark("mark 2");
    assertFalse(receives(winner(0), 0));

    defenders.get(5).reduceHealth(999);
    assertTrue(defenders.get(5).isDestroyed());
    assertEquals(0, Server.game.getNoOfUnitsOnSide((byte)1));
    assertTrue(receives(winner(0), 5000));
  }


  @Test
  public void playersCycleOnlyOverFreeLiveUnitsOfTheirSide() {
    ArrayList<SPlayerObject3D> att = units(0);
    SPlayerObject3D defender = units(1).get(0);
    // Players without a connection are enough for selection tests.
    SPlayerData p1 = new SPlayerData(null);
    SPlayerData p2 = new SPlayerData(null);
    p1.side = 0;
    p2.side = 0;

    p1.selectNextUnit();
    assertSame(att.get(0), p1.getCurrentUnit());
    // Each player takes the next free unit: p2 skips unit 0, and p1 then skips unit 1 to unit 2,
    // releasing 0.
    p2.selectNextUnit();
    assertSame(att.get(1), p2.getCurrentUnit());
    p1.selectNextUnit();
    assertSame(att.get(2), p1.getCurrentUnit());
    assertNull(att.get(0).getCurrentController());
    assertSame(p1, att.get(2).getCurrentController());

    att.get(3).reduceHealth(999);
    // Dead unit 3 is skipped.
    p1.selectNextUnit();
    assertSame(att.get(4), p1.getCurrentUnit());
    // Going back skips unit 1, which p2 holds, and then wraps from 0 to the last unit, 5.
    p1.selectPrevUnit();
    assertSame(att.get(2), p1.getCurrentUnit());
    p1.selectPrevUnit();
    assertSame(att.get(0), p1.getCurrentUnit());
    p1.selectPrevUnit();
    assertSame(att.get(5), p1.getCurrentUnit());
    p1.selectNextUnit();
    assertSame(att.get(0), p1.getCurrentUnit());

    // Not an enemy, not another player's unit
    p1.selectUnit(defender);
    p1.selectUnit(att.get(1));
    assertSame(att.get(0), p1.getCurrentUnit());
    assertNull(defender.getCurrentController());
    assertSame(p2, att.get(1).getCurrentController());

    p1.deselectCurrentUnit();
    assertNull(p1.getCurrentUnit());
    assertNull(att.get(0).getCurrentController());
    // Without a unit, previous starts from the end
    p1.selectPrevUnit();
    assertSame(att.get(5), p1.getCurrentUnit());
  }

}
