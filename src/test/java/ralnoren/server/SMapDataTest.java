package ralnoren.server;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;

/**
 * Doors and grenades on the GuerillaWar map, with the mission's own units taken off so that only
 * the units placed here act.
 */
public class SMapDataTest {

  @BeforeClass
  public static void createLog() {
    // The log window that server code writes to is created once, before any game is set up.
    Server.frm_log = new frmServerLog();
  }

  @Before
  public void newGame() throws Exception {
    Server.players = new SPlayers();
    Server.game = new SGame("GuerillaWar", false, false, false);
    Server.game.setupNewGame();
    // Iterates over a copy, because removing an object changes Server.objects.
    for (SObject o : Server.objects.clone()) {
      if (o instanceof SPlayerObject3D) {
        o.remove(false);
      }
    }
  }

  // Ticks until the game clock has gone on by one second
  private static void tickOneSecond() throws Exception {
    float t = Server.game.getElapsedTime();
    // One second takes at most 20 ticks, so 20 tries bound the loop.
    for (int n=0 ; Server.game.getElapsedTime() == t ; n++) {
      assertTrue(n < 20);
      Server.gameLoop();
    }
  }

  private static int type(int x, int z) {
    return Server.map.getMapSquare(x, z).getType();
  }


  @Test
  public void doorsOpenCloseOnlyWhenClearAndCloseThemselvesAfter80s() throws Exception {
    assertEquals(SMapSquare.CLOSED_DOOR, type(8, 4));
    assertTrue(Server.map.getMapSquare(8, 4).blocks_movement);

    // A unit backing into the closed door stays where it stood
    SPlayerObjectTrooper backer = new SPlayerObjectTrooper((byte)0, 7f, 4f);
    // Facing away from the door at x = 8 and stepping backwards moves the unit into the closed
    // door.
    backer.setLocation(7.78f, 4.5f, false);
    backer.turnRegardless(backer.getAbsoluteAngleTo(Server.map.getMapSquare(6, 4)), true, false, false);
    backer.moveBackwardsIfEnoughAPs();
    assertEquals(7.78f, backer.getX(), 1e-5f);
    // All 20 APs are kept: a blocked move costs nothing.
    assertEquals(20f, backer.getAPs(), 0f);
    backer.remove(false);

    // A unit facing the door opens it for 5 APs
    SPlayerObjectTrooper opener = new SPlayerObjectTrooper((byte)0, 7f, 4f);
    opener.turnRegardless(opener.getAbsoluteAngleTo(Server.map.getMapSquare(8, 4)), true, false, false);
    opener.performActionIfEnoughAPs();
    assertEquals(SMapSquare.OPEN_DOOR, type(8, 4));
    assertFalse(Server.map.getMapSquare(8, 4).blocks_movement);
    // 20 - 5 = 15.
    assertEquals(15f, opener.getAPs(), 0f);

    // A unit standing in the doorway keeps it open
    SPlayerObjectTrooper blocker = new SPlayerObjectTrooper((byte)0, 8f, 4f);
    Server.map.closeDoor(Server.map.getMapSquare(8, 4));
    assertEquals(SMapSquare.OPEN_DOOR, type(8, 4));
    // Out of the doorway, so the door closes.
    blocker.setLocation(9.5f, 4.5f, false);
    Server.map.closeDoor(Server.map.getMapSquare(8, 4));
    assertEquals(SMapSquare.CLOSED_DOOR, type(8, 4));
    assertTrue(Server.map.getMapSquare(8, 4).blocks_movement);

    // Opened at t, it closes once the clock is past t + 80
    Server.map.openDoor(Server.map.getMapSquare(8, 4));
    // 79 s plus one tick-second brings the timer to t + 80. The door is still open at exactly that
    // point.
    Server.game.incElapsedTime(79);
    tickOneSecond();
    assertEquals(SMapSquare.OPEN_DOOR, type(8, 4));
    blocker.setLocation(8.5f, 4.5f, false);
    // At t + 81 the timer has run out, but a unit is in the doorway.
    tickOneSecond();
    assertEquals(SMapSquare.OPEN_DOOR, type(8, 4));
    blocker.setLocation(9.5f, 4.5f, false);
    tickOneSecond();
    assertEquals(SMapSquare.CLOSED_DOOR, type(8, 4));
  }


  @Test
  public void aPrimedGrenadeGoesOffOnItsTimerAndBreaksTheWallsNearIt() throws Exception {
    // Walls at x = 20, z 11-14, a closed door at (20,10)
    SGrenade grenade = new SGrenade(19.5f, 12.5f, (byte)0);
    // Primed for 3 s, so it survives two seconds and goes off in the third.
    grenade.setPrimeTime(3);
    SPlayerObjectTrooper near = new SPlayerObjectTrooper((byte)0, 18f, 12f);
    tickOneSecond();
    tickOneSecond();
    assertFalse(grenade.isDestroyed());
    assertEquals(SMapSquare.WALL, type(20, 12));
    // 60 is a trooper's full health.
    assertEquals(60, near.getHealth());

    tickOneSecond();
    assertTrue(grenade.isDestroyed());
    assertNull(Server.objects[grenade.getID()]);
    assertTrue(near.isDestroyed() || near.getHealth() < 60);
    for (int z=11 ; z<=13 ; z++) {   // within 2 of the grenade
      assertEquals(SMapSquare.FLOOR, type(20, z));
      assertTrue(Server.map.getMapSquare(20, z).damaged);
      assertFalse(Server.map.getMapSquare(20, z).blocks_movement);
    }
    assertTrue(Server.map.getMapSquare(19, 12).damaged);
    // The wall at z = 14 and the door at z = 10 are out of reach and stay as they were.
    assertEquals(SMapSquare.WALL, type(20, 14));
    assertEquals(SMapSquare.CLOSED_DOOR, type(20, 10));
    assertFalse(Server.map.getMapSquare(20, 14).damaged);
  }

}
