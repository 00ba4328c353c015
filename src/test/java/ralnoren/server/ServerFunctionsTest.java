package ralnoren.server;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;

/**
 * Line of sight and explosions, on the open grass of the GuerillaWar map (row z = 6, x 21-39).
 */
public class ServerFunctionsTest {

  @BeforeClass
  public static void createLog() {
    Server.frm_log = new frmServerLog();
  }

  @Before
  public void newGame() throws Exception {
    Server.players = new SPlayers();
    Server.game = new SGame("GuerillaWar", false, false, false);
    Server.game.setupNewGame();
  }

  /**
   * Replaces the square at (x, z) with a new one of the given type.
   */
  private static void set(int x, int z, byte type) {
    SMapSquare.MapSquareFactory(Server.map, (byte)x, (byte)z, type);
  }

  /**
   * Destroyed, or below the full 60 health.
   */
  private static boolean damaged(SPlayerObject3D u) {
    return u.isDestroyed() || u.getHealth() < 60;
  }


  @Test
  public void sightIsBlockedByWallsTreesAndClosedDoorsButNotByWindowsOrOpenDoors() {
    // The grass row is clear to begin with.
    assertTrue(ServerFunctions.CanSee(30.5f, 6.5f, 34.5f, 6.5f));
    byte[] blocking = {SMapSquare.WALL, SMapSquare.TREE, SMapSquare.CLOSED_DOOR, SMapSquare.DEFENDER_COMPUTER};
    for (byte type : blocking) {
      set(32, 6, type);
      assertFalse("type " + type, ServerFunctions.CanSee(30.5f, 6.5f, 34.5f, 6.5f));
      // Blocking applies in both directions.
      assertFalse("type " + type, ServerFunctions.CanSee(34.5f, 6.5f, 30.5f, 6.5f));
    }
    byte[] clear = {SMapSquare.WINDOW, SMapSquare.LARGE_WINDOW, SMapSquare.OPEN_DOOR, SMapSquare.GRASS};
    for (byte type : clear) {
      set(32, 6, type);
      assertTrue("type " + type, ServerFunctions.CanSee(30.5f, 6.5f, 34.5f, 6.5f));
    }
    // A diagonal line is blocked too
    set(32, 8, SMapSquare.WALL);
    assertFalse(ServerFunctions.CanSee(30.5f, 6.5f, 34.5f, 10.5f));
    // The target's own square does not hide it (a computer can be seen)
    set(34, 6, SMapSquare.DEFENDER_COMPUTER);
    assertTrue(ServerFunctions.CanSee(30.5f, 6.5f, 34.5f, 6.5f));
  }


  @Test
  public void aUnitSeesLiveUnitsInFrontOfItWithinRange() {
    SPlayerObjectTrooper a = new SPlayerObjectTrooper((byte)0, 30f, 6f);
    SPlayerObjectTrooper b = new SPlayerObjectTrooper((byte)1, 34f, 6f);
    // Faces b first, so the direction check passes.
    int ang = a.getAbsoluteAngleTo(b);
    a.turnRegardless(ang, true, false, false);
    assertTrue(a.canSee(b, true));

    // Behind it: only seen when the direction is not checked
    a.turnRegardless(ang + 180, true, false, false);
    assertFalse(a.canSee(b, true));
    assertTrue(a.canSee(b, false));

    set(32, 6, SMapSquare.WALL);
    assertFalse(a.canSee(b, false));
    set(32, 6, SMapSquare.WINDOW);
    assertTrue(a.canSee(b, false));

    // Seen from where the unit now stands, though it has not turned since
    set(32, 6, SMapSquare.WALL);
    // From (34, 9) the line to b at (34, 6) does not cross the wall at (32, 6).
    a.setLocation(34f, 9f, false);
    assertTrue(a.canSee(b, false));
    a.setLocation(30f, 6f, false);
    assertFalse(a.canSee(b, false));

    // Never beyond 40 (the map walk would leave the map)
    assertFalse(a.canSee(a.getX() + 45, a.getZ(), false));

    // A dead unit is never seen.
    b.reduceHealth(999);
    assertFalse(a.canSee(b, false));
  }


  @Test
  public void anExplosionDamagesWhatIsWithinItsBlastRadiusOnly() throws Exception {
    SGrenade source = new SGrenade(30.5f, 8.5f, (byte)0);
    SPlayerObjectTrooper near = new SPlayerObjectTrooper((byte)1, 32f, 8f);  // 2 away
    SPlayerObjectTrooper edge = new SPlayerObjectTrooper((byte)1, 33f, 8f);  // 3 away
    SPlayerObjectTrooper far = new SPlayerObjectTrooper((byte)1, 34f, 8f);   // 4 away
    SGrenade other = new SGrenade(28.5f, 8.5f, (byte)0);                     // 2 away

    // The blast reaches units 3 away but not 4 away.
    ServerFunctions.explode(source);
    assertTrue(damaged(near));
    assertTrue(damaged(edge));
    assertFalse(damaged(far));
    assertEquals(60, far.getHealth());
    // A grenade in the blast goes off too
    assertTrue(other.isDestroyed());
    assertNull(Server.objects[other.getID()]);
  }

}
