package ralnoren.server.items;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.ai.AttackSquadAI;
import ralnoren.ai.AttackSquadAIGroup;
import ralnoren.server.SGame;
import ralnoren.server.SMapSquare;
import ralnoren.server.SPlayerData;
import ralnoren.server.SPlayers;
import ralnoren.server.Server;
import ralnoren.server.frmServerLog;
import ralnoren.server.objects.SBullet;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;
import ralnoren.server.objects.SRocket;

/**
 * Firing, ammo and reloading, bullets hitting units, and a player's unit's own checks, on the open
 * grass of row z = 6 of the GuerillaWar map with the mission's own units taken off.
 */
public class SWeaponCarriedTest {

  @BeforeClass
  public static void createLog() {
    Server.frm_log = new frmServerLog();
  }

  @Before
  public void newGame() throws Exception {
    // Each test gets fresh players and a fresh game, so units, bullets and map squares of one test
    // never reach the next.
    Server.players = new SPlayers();
    Server.game = new SGame("GuerillaWar", false, false, false);
    Server.game.setupNewGame();
    // Walks a clone, as removing a unit changes Server.objects. With the mission's units gone,
    // side counts and hits involve only the test's own units.
    for (SObject o : Server.objects.clone()) {
      if (o instanceof SPlayerObject3D) {
        o.remove(false);
      }
    }
  }

  private static int count(Class<?> c) {
    int n = 0;
    // Server.objects has empty slots, since a killed unit leaves null. isInstance is false for
    // null, so those are not counted.
    for (SObject o : Server.objects) {
      if (c.isInstance(o)) {
        n++;
      }
    }
    return n;
  }

  // Fires and ticks until the bullet is gone; returns the ticks it flew
  private static int fire(SWeaponCarried weapon, SPlayerObject3D shooter) throws Exception {
    // Refilled before each shot so earlier shots never leave the shooter short.
    shooter.setAPs(20);
    assertTrue(weapon.use(shooter));
    int ticks = 0;
    while (count(SBullet.class) > 0) {
      // A bullet still flying after 49 ticks fails the test instead of looping forever.
      assertTrue(++ticks < 50);
      Server.gameLoop();
    }
    return ticks;
  }


  @Test
  public void aShotNeedsAmmoAndAPsAndReloadingRefillsTheClip() {
    SPlayerObjectTrooper u = new SPlayerObjectTrooper((byte)0, 30f, 6f);
    SWeaponCarried rifle = new SWeaponCarried(SItemCarried.LASER_RIFLE);
    u.addItem(rifle);
    int clip = rifle.clip_size;
    assertTrue(clip > 1);
    assertEquals(clip, rifle.ammo);

    assertTrue(rifle.use(u));
    assertEquals(clip - 1, rifle.ammo);
    assertEquals(20f - rifle.shot_aps, u.getAPs(), 0f);
    assertEquals(1, count(SBullet.class));

    // An aimed shot costs double: refused with too few APs
    u.setShotType(SPlayerObject3D.AIMED_SHOT);
    // One AP short of the aimed cost, so nothing is spent and no bullet is made.
    u.setAPs(rifle.shot_aps * 2 - 1);
    assertFalse(rifle.use(u));
    assertEquals(clip - 1, rifle.ammo);
    assertEquals(rifle.shot_aps * 2 - 1, u.getAPs(), 0f);
    assertEquals(1, count(SBullet.class));
    // A snap shot costs half
    u.setShotType(SPlayerObject3D.SNAP_SHOT);
    // Exactly the snap cost, which leaves 0 APs.
    u.setAPs(rifle.shot_aps / 2);
    assertTrue(rifle.use(u));
    assertEquals(0f, u.getAPs(), 0f);
    assertEquals(2, count(SBullet.class));

    rifle.ammo = 0;
    u.setAPs(20);
    // An empty clip refuses the shot and costs no APs.
    assertFalse(rifle.use(u));
    assertEquals(20f, u.getAPs(), 0f);
    assertEquals(2, count(SBullet.class));

    // R: the clip is full again for the reload cost; another reload must wait
    u.reload(false);
    assertEquals(clip, rifle.ammo);
    assertEquals(20f - SPlayerObject3D.RELOAD_COST, u.getAPs(), 0f);
    rifle.ammo = 5;
    u.setAPs(20);
    u.reload(false);
    assertEquals(5, rifle.ammo);
    assertEquals(20f, u.getAPs(), 0f);

    // A rocket launcher fires a rocket
    SWeaponCarried launcher = new SWeaponCarried(SItemCarried.ROCKET_LAUNCHER);
    u.setShotType(SPlayerObject3D.NORMAL_SHOT);
    // The launcher is never added to the unit. No tick has run in this test, so both earlier
    // bullets are still in the game.
    assertTrue(launcher.use(u));
    assertEquals(1, count(SRocket.class));
    assertEquals(2, count(SBullet.class));
  }


  @Test
  public void bulletsHitTheFirstUnitInTheirWayAndArmourSoaksUpDamage() throws Exception {
    SPlayerObjectTrooper shooter = new SPlayerObjectTrooper((byte)0, 30f, 6f);
    SPlayerObjectTrooper target = new SPlayerObjectTrooper((byte)1, 34f, 6f);
    SWeaponCarried rifle = new SWeaponCarried(SItemCarried.LASER_RIFLE);
    shooter.addItem(rifle);
    rifle.accuracy = -shooter.getAccuracy();  // no spread: every shot flies straight
    shooter.turnRegardless(shooter.getAbsoluteAngleTo(target), true, false, false);
    int facing_shooter = target.getAbsoluteAngleTo(shooter);
    target.setArmour(72);

    // From the front the whole armour (72) stops the shot (20-59 damage)
    target.turnRegardless(facing_shooter, true, false, false);
    // The target is four squares off; 11 ticks bounds the flight.
    assertTrue(fire(rifle, shooter) <= 11);
    assertEquals(60, target.getHealth());
    assertEquals(72, target.getArmourLevel());

    // From behind only a quarter (18) does, and the armour wears by a fifth of what got
    // through; a window does not stop bullets. The damage is random, so several shots.
    target.turnRegardless(facing_shooter + 180, true, false, false);
    // Square x = 32 lies between shooter (30) and target (34).
    SMapSquare.MapSquareFactory(Server.map, (byte)32, (byte)6, SMapSquare.WINDOW);
    int lost = 0;
    for (int i=0 ; i<10 ; i++) {
      target.heal();
      target.setArmour(72);
      assertTrue(fire(rifle, shooter) <= 11);
      lost = 60 - target.getHealth();
      assertTrue("lost " + lost, lost >= 20 - 18 && lost <= 60 - 18);
      // e.g. 38 damage - 18 = 20 lost, and armour 72 - 20 / 5 = 68; 4 lost wears nothing, as the
      // fifth rounds down.
      assertEquals(72 - lost / 5, target.getArmourLevel());
    }

    // A wall does
    SMapSquare.MapSquareFactory(Server.map, (byte)32, (byte)6, SMapSquare.WALL);
    assertTrue(fire(rifle, shooter) <= 5);
    assertEquals(60 - lost, target.getHealth());

    // A kill removes the unit from the game and its side
    SMapSquare.MapSquareFactory(Server.map, (byte)32, (byte)6, SMapSquare.GRASS);
    // One health left, so any hit kills.
    target.reduceHealth(target.getHealth() - 1);
    assertEquals(1, Server.game.getNoOfUnitsOnSide((byte)1));
    fire(rifle, shooter);
    assertTrue(target.isDestroyed());
    assertNull(Server.objects[target.getID()]);
    assertEquals(0, Server.game.getNoOfUnitsOnSide((byte)1));
    assertTrue(Server.getCollisionMatrix().isSquareClear(34, 6));
  }


  @Test
  public void aPlayersUnitRunsItsOwnEnemyChecksAndOnlyAPlayersShotHurtsATeammate() throws Exception {
    SPlayerObjectTrooper unit = new SPlayerObjectTrooper((byte)0, 30f, 6f);
    // The mate is east and the enemy west of the unit, both along z = 6.
    SPlayerObjectTrooper mate = new SPlayerObjectTrooper((byte)0, 34f, 6f);
    SPlayerObjectTrooper enemy = new SPlayerObjectTrooper((byte)1, 26f, 6f);
    unit.setAI(new AttackSquadAI(unit, new AttackSquadAIGroup()));
    SWeaponCarried rifle = new SWeaponCarried(SItemCarried.LASER_RIFLE);
    unit.addItem(rifle);
    rifle.accuracy = -unit.getAccuracy();  // no spread: every shot flies straight
    // No armour, so any hit shows in health.
    mate.setArmour(0);

    // The unit keeps its AI, but a player controls it now: its own checks run
    SPlayerData player = new SPlayerData(null);
    player.side = 0;
    player.selectUnit(unit);
    assertFalse(unit.isComputerControlled());
    int ang = unit.getAbsoluteAngleTo(enemy);
    unit.turnRegardless(ang + 40, true, false, false);  // in view, off to the side
    unit.setGuard(true, false);
    unit.setAutofire(true, false);
    unit.setAPs(10);
    Server.gameLoop();
    assertTrue(unit.getCanSeeEnemy());
    assertFalse(unit.isGuarding());
    assertEquals(ang, unit.getAngle());
    unit.setAutofire(false, false);

    unit.turnRegardless(unit.getAbsoluteAngleTo(mate), true, false, false);
    fire(rifle, unit);
    assertTrue(mate.getHealth() < 60);

    // Deselected, the AI takes over, and its shots spare the teammate
    player.deselectCurrentUnit();
    assertTrue(unit.isComputerControlled());
    enemy.remove(false);
    mate.heal();
    fire(rifle, unit);
    assertEquals(60, mate.getHealth());
  }

}
