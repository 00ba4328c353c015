/*
 * Before each test a fresh GuerillaWar game is built, all its units are removed, and the test area
 * is carved into floor with a ring of wall round the goal. Each test makes troopers with their own
 * AttackSquadAI and either calls calcRoute directly or runs Server.gameLoop ticks until the unit
 * reaches the goal or hits an enemy.
 */
package ralnoren.ai;

import static org.junit.Assert.*;

import java.awt.Point;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.server.SGame;
import ralnoren.server.SMapSquare;
import ralnoren.server.SPlayers;
import ralnoren.server.Server;
import ralnoren.server.frmServerLog;
import ralnoren.server.items.SItemCarried;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;

/**
 * A* routes and units under AI, on a floor area (x 28-38, z 2-10) of the GuerillaWar map with the
 * mission's own units taken off. The goal (34,6) is walled in by a ring whose east side (35,6)
 * each test sets.
 */
public class AITest {

  @BeforeClass
  public static void createLog() {
    // Set once for the class, before any game is built.
    Server.frm_log = new frmServerLog();
  }

  @Before
  public void newGame() throws Exception {
    // New players and a new game every test, so no units or squares carry over from the one
    // before.
    Server.players = new SPlayers();
    Server.game = new SGame("GuerillaWar", false, false, false);
    Server.game.setupNewGame();
    // Iterates over a copy of the array because remove changes Server.objects during the loop.
    for (SObject o : Server.objects.clone()) {
      if (o instanceof SPlayerObject3D) {
        o.remove(false);
      }
    }
    for (int x=28 ; x<=38 ; x++) {
      for (int z=2 ; z<=10 ; z++) {
        // The ring is the 3 by 3 block x 33-35, z 5-7 without its centre, so eight wall squares
        // surround (34,6).
        boolean ring = x >= 33 && x <= 35 && z >= 5 && z <= 7 && !(x == 34 && z == 6);
        set(x, z, ring ? SMapSquare.WALL : SMapSquare.FLOOR);
      }
    }
  }

  private static void set(int x, int z, byte type) {
    // Coordinates are cast to byte, which suits a map this small.
    SMapSquare.MapSquareFactory(Server.map, (byte)x, (byte)z, type);
  }

  /**
   * Links both ways: the AI is given the unit, and the unit is given the AI through setAI. Each
   * unit gets its own AttackSquadAIGroup.
   */
  private static AttackSquadAI aiUnit(byte side, int x, int z) {
    SPlayerObjectTrooper u = new SPlayerObjectTrooper(side, x, z);
    AttackSquadAI ai = new AttackSquadAI(u, new AttackSquadAIGroup());
    u.setAI(ai);
    return ai;
  }


  @Test
  public void routesGoRoundWallsAndThroughClosedDoorsButNotIntoWalledInSquares() {
    AttackSquadAI ai = aiUnit((byte)0, 30, 6);
    byte[] ways_in = {SMapSquare.FLOOR, SMapSquare.CLOSED_DOOR};
    for (byte way_in : ways_in) {
      set(35, 6, way_in);
      ai.calcRoute(34, 6, -1);
      // Shortest way: round the ring to (36,6), then in from the east
      assertEquals(12, ai.route.size());
      Point prev = new Point(30, 6);
      for (Point p : ai.route) {
        // Every step goes to one of the four neighbours, so no diagonals.
        assertEquals(1, Math.abs(p.x - prev.x) + Math.abs(p.y - prev.y));
        SMapSquare sq = Server.map.getMapSquare(p.x, p.y);
        // Only a closed door may block movement on the route.
        assertTrue(!sq.blocks_movement || sq.getType() == SMapSquare.CLOSED_DOOR);
        prev = p;
      }
      assertEquals(new Point(34, 6), prev);
      assertTrue(ai.route.contains(new Point(35, 6)));
    }

    byte[] closed = {SMapSquare.WALL, SMapSquare.WINDOW};
    for (byte wall : closed) {
      set(35, 6, wall);
      ai.calcRoute(34, 6, -1);
      // A wall or a window at the only way in leaves calcRoute with an empty route.
      assertTrue(ai.route.isEmpty());
    }
  }


  @Test
  public void anAIUnitWalksItsRouteOpeningTheDoorOnTheWay() throws Exception {
    set(35, 6, SMapSquare.CLOSED_DOOR);
    AttackSquadAI ai = aiUnit((byte)0, 30, 6);
    SPlayerObject3D u = ai.trooper;
    ai.calcRoute(34, 6, -1);
    // The casts truncate, so the loop ends once the unit stands anywhere in square (34,6). It
    // fails after 3000 ticks.
    for (int n=0 ; (int)u.getX() != 34 || (int)u.getZ() != 6 ; n++) {
      assertTrue("stuck at " + u.getX() + "," + u.getZ(), n < 3000);
      Server.gameLoop();
    }
    // The only way in is (35,6), so reaching the goal means the unit opened that door.
    assertEquals(SMapSquare.OPEN_DOOR, Server.map.getMapSquare(35, 6).getType());
  }


  @Test
  public void anAIUnitTurnsToAnEnemyInSightAndShootsIt() throws Exception {
    AttackSquadAI ai = aiUnit((byte)0, 30, 3);
    SPlayerObject3D u = ai.trooper;
    SWeaponCarried rifle = new SWeaponCarried(SItemCarried.LASER_RIFLE);
    u.addItem(rifle);
    SPlayerObjectTrooper enemy = new SPlayerObjectTrooper((byte)1, 30f, 7f);
    // The enemy is in view, 40 degrees off to the side
    u.turnRegardless(u.getAbsoluteAngleTo(enemy) + 40, true, false, false);

    // Runs ticks until the enemy is destroyed or its health leaves 60, failing after 400.
    for (int n=0 ; !enemy.isDestroyed() && enemy.getHealth() == 60 ; n++) {
      assertTrue(n < 400);
      Server.gameLoop();
    }
    // A used round shows the shot came from this rifle.
    assertTrue(rifle.ammo < rifle.clip_size);
  }

}
