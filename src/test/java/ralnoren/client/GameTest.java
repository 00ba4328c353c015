/*
 * Runs the server on a free local port in a daemon thread, waits for the mission's twelve units,
 * switches their AI off, and then opens the client on the Swing thread. Server and client share
 * this JVM, so each test can press keys through the client's own handlers and poll the static
 * state of both sides until they agree. The helpers poll with deadlines, hold keys, turn the unit,
 * wait for APs and read private fields by reflection. Each test depends on the state the one
 * before left behind.
 */
package ralnoren.client;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.jogamp.opengl.GL2;

import net.java.games.jogl.GLDrawable;

import quameno.opengl.Canvas3D;
import quameno.opengl.Textures;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import ralnoren.client.menus.mnuGrenadeOptions;
import ralnoren.client.menus.mnuSelectSide;
import ralnoren.client.menus.mnuShowControls;
import ralnoren.client.objects.CBullet;
import ralnoren.client.objects.CGrenade;
import ralnoren.client.objects.CObject;
import ralnoren.client.objects.CPlayerObject3D;
import ralnoren.server.SMapSquare;
import ralnoren.server.SPlayerData;
import ralnoren.server.Server;
import ralnoren.server.items.SGrenadeCarried;
import ralnoren.server.items.SItemCarried;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.server.objects.SBullet;
import ralnoren.server.objects.SGrenade;
import ralnoren.server.objects.SObject;
import ralnoren.server.objects.SPlayerObject3D;

/**
 * The whole game: the real server and the real client window in one JVM, the client driven by key
 * presses as a player drives it. The tests run in name order and each goes on from where the last
 * one left the game. Every unit's AI is switched off at the start, so the units stay where the
 * mission puts them: attackers at (1.5, 1.5) to (1.5, 6.5), the closed door at (8, 4) and the
 * attackers' computer at (7, 1).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

  /**
   * 0.06 is the distance of one step, as used for steps in t2. 4 × 0.06 × 1.18 ≈ 0.283 APs per
   * step, the 18% that adjustCostForArmour adds for armour 18.
   */
  private static final float STEP_COST = 4 * 0.06f * 1.18f; // move cost 4, armour 18
  /**
   * Built once and shared by every test.
   */
  private static Client client;

  @BeforeClass
  public static void startGame() throws Exception {
    // Binding port 0 lets the OS pick a free port. It is closed again so the server can bind it.
    ServerSocket s = new ServerSocket(0);
    final int port = s.getLocalPort();
    s.close();
    // Daemon, so the server thread does not keep the JVM alive after the tests.
    Thread server = new Thread(() -> Server.main(new String[] {"GuerillaWar", "" + port}), "Server");
    server.setDaemon(true);
    server.start();
    // The mission gives every unit its AI once all are made
    waitFor("the mission's units", 20, () -> units().size() == 12 && units().stream().allMatch(u -> u.isComputerControlled()));
    for (SPlayerObject3D u : units()) {
      u.setAI(null);
    }
    waitFor("the server's clock", 10, () -> Server.game.getElapsedTime() >= 1);
    // The client is built on the Swing event thread. A failure is rethrown so that invokeAndWait
    // throws and startGame fails.
    SwingUtilities.invokeAndWait(() -> {
      try {
        client = new Client("Tester", "127.0.0.1", port, false, false);
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }


  @Test
  public void t1JoinAndReceiveTheGame() throws Exception {
    waitFor("the side menu", 20, () -> menu() instanceof mnuSelectSide);
    List texts = waitForMenu();
    assertTrue(texts.toString(), texts.contains("Attackers: 6 free slots"));
    assertTrue(texts.toString(), texts.contains("Defenders: 6 free slots"));
    // Enter picks the highlighted first choice.
    key(VK_ENTER); // the first choice: Attackers

    // Waits for both ends: the whole map on the client, six own units and a selected unit, and the
    // server player's current unit.
    waitFor("the map, the units and the selected unit", 20, () -> Client.map != null && Client.map.wholeMapReceived()
        && Client.units_on_my_side.size() == 6 && Client.current_unit != null && player().getCurrentUnit() != null);
    assertEquals(41, Client.map.getMapSize());
    for (int x = 0; x < 41; x++) {
      for (int z = 0; z < 41; z++) {
        // Every square on the client must have the server's type.
        assertEquals("square " + x + "," + z, Server.map.getMapSquare(x, z).getType(), Client.map.map[x][z].type);
      }
    }
    int[] per_side = new int[2];
    for (CObject o : Client.objects) {
      // getOwner is used as an index, 0 or 1.
      if (o instanceof CPlayerObject3D) per_side[o.getOwner()]++;
    }
    assertArrayEquals(new int[] {6, 6}, per_side);
    for (Object o : Client.units_on_my_side) {
      CPlayerObject3D u = (CPlayerObject3D)o;
      assertEquals(0, u.getOwner());
      // Each item as "name ammo", in carrying order.
      assertEquals("[Laser Rifle 20, Grenade 1]", items(u));
    }
    assertEquals(0, player().side);
    assertEquals("Tester", player().getName());
    // Client.objects is indexed by the server's object IDs.
    assertSame(Client.objects[player().getCurrentUnit().getID()], Client.current_unit);
    assertEquals(0, Client.players.getThisPlayer().side);

    // Textures have the colours of their files: the defenders' computer, stored as blue, green and
    // red bytes, and an image of packed int pixels
    assertArrayEquals(new int[] {255, 150, 0}, texel(Canvas3D.textures, TexLoader.DEFENDERS_COMPUTER, null));
    BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
    for (int i = 0; i < 16; i++) {
      // 0xff9600 is red 255, green 150, blue 0.
      img.setRGB(i % 4, i / 4, 0xff9600);
    }
    File dir = Files.createTempDirectory("textures").toFile();
    ImageWriter bmp = ImageIO.getImageWritersByFormatName("bmp").next();
    ImageWriteParam param = bmp.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionType("BI_BITFIELDS"); // 32-bit pixels, read back as TYPE_INT_RGB
    try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(dir, "packed.bmp"))) {
      bmp.setOutput(out);
      bmp.write(null, new IIOImage(img, null, null), param);
    }
    // loadTextures is overridden to do nothing, and texel loads the one texture into slot 0.
    Textures packed = new Textures(dir + "/", 1) {
      public void loadTextures() {
      }
    };
    assertArrayEquals(new int[] {255, 150, 0}, texel(packed, 0, "packed.bmp"));
    // The game is held by the new unit, so the clocks stand still
    waitFor("the elapsed time", 5, () -> field(Client.class, null, "elapsed_time").equals((int)Server.game.getElapsedTime()));
    // Above zero shows the clock ran before the new unit held the game.
    assertTrue((int)field(Client.class, null, "elapsed_time") > 0);
  }


  @Test
  public void t2KeypadMovesTurnsAndSlides() throws Exception {
    CPlayerObject3D unit = Client.current_unit;
    int a0 = unit.y_angle;
    // Keypad 4 raises y_angle and keypad 6 lowers it, as the signs of angleDiff show.
    assertTrue(hold(VK_NUMPAD4, 5, () -> unit.y_angle != a0));
    assertTrue(angleDiff(a0, unit.y_angle) > 0);
    int a1 = unit.y_angle;
    assertTrue(hold(VK_NUMPAD6, 5, () -> unit.y_angle != a1));
    assertTrue(angleDiff(a1, unit.y_angle) < 0);
    turnTo(0); // facing the wall at z = 0
    assertInSync();

    // Forward from the start until z drops below 1.25, then on for another 0.3 s against the wall.
    assertTrue(hold(VK_NUMPAD8, 10, () -> unit.getZ() < 1.25f));
    hold(VK_NUMPAD8, 0.3, () -> false); // on into the wall
    assertInSync();
    // The 1e-4 margin allows float error at the lower bound of 1.2.
    assertTrue("z " + unit.getZ(), unit.getZ() > 1.2f - 1e-4f && unit.getZ() < 1.265f); // its edge against the wall

    // A full 20 APs makes the AP count below start from 20.
    rest(20);
    float z0 = unit.getZ();
    long t0 = System.currentTimeMillis();
    assertTrue(hold(VK_NUMPAD2, 10, () -> unit.getZ() > z0 + 0.29f));
    assertInSync();
    float aps = serverUnit().getAPs();
    // For example, 0.30 / 0.06 gives 5 steps.
    int steps = Math.round((unit.getZ() - z0) / 0.06f);
    // Allows for APs regained while moving, 0.1 per 50 ms plus two ticks of slack. For example,
    // 1000 ms gives 0.1 × (20 + 2) = 2.2.
    float regained = 0.1f * ((System.currentTimeMillis() - t0) / 50 + 2);
    assertTrue("APs " + aps + " after " + steps + " steps", aps >= 20 - steps * STEP_COST - 0.01f);
    // With 5 steps and 1000 ms the APs must lie between 20 - 1.416 - 0.01 and 20 - 1.416 + 2.2.
    assertTrue("APs " + aps + " after " + steps + " steps", aps <= 20 - steps * STEP_COST + regained);

    float x0 = unit.getX(), z1 = unit.getZ();
    // Keypad 7 slides toward lower x and keypad 9 toward higher x, with z unchanged within 0.01.
    assertTrue(hold(VK_NUMPAD7, 5, () -> unit.getX() < x0 - 0.1f));
    assertInSync();
    assertTrue(hold(VK_NUMPAD9, 5, () -> unit.getX() > x0));
    assertInSync();
    assertEquals(z1, unit.getZ(), 0.01f);

    turnTo(270); // along row 1, toward the computer at (7, 1)
    assertInSync();
    // Checked after several frames have been drawn.
    assertNoGLError(); // the cross-hairs included
  }


  @Test
  public void t3SpaceFiresAndRReloads() throws Exception {
    // Enough APs for the shot and the reload.
    rest(20);
    SWeaponCarried gun = (SWeaponCarried)serverUnit().getCurrentItem();
    CItemCarried cgun = Client.current_unit.getCurrentItem();
    // A full clip, as t1 saw on the client.
    assertEquals(20, gun.ammo);
    key(VK_SPACE);
    waitFor("a bullet on the server", 5, () -> count(Server.objects, SBullet.class) > 0);
    waitFor("a bullet on the client", 5, () -> count(Client.objects, CBullet.class) > 0);
    assertEquals(19, gun.ammo);
    // The client's count follows through the ammo level message that use sends.
    waitFor("the ammo level", 5, () -> cgun.ammo == 19);

    rest(20);
    key(VK_R);
    // APs below 3 show that the shot and the reload were both charged.
    waitFor("the reload", 5, () -> gun.ammo == 20 && serverUnit().getAPs() < 3);
    waitFor("the ammo level", 5, () -> cgun.ammo == 20);
  }


  @Test
  public void t4OOpensADoor() throws Exception {
    // A click on the fourth box of the unit panel (two a row) selects the unit at (1.5, 4.5)
    int x = 15 + CPlayerObject3D.TROOPER_SELECTOR_WIDTH, y = 15 + CPlayerObject3D.TROOPER_SELECTOR_HEIGHT;
    client.pnlUnits_mousePressed(new MouseEvent(client.pnlUnits, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
    // The fourth entry, index 3, is the unit the click selects.
    CPlayerObject3D unit = (CPlayerObject3D)Client.units_on_my_side.get(3);
    // Waits until client and server both hold the new unit.
    waitFor("the unit", 5, () -> Client.current_unit == unit && serverUnit() != null && serverUnit().getID() == unit.id);
    assertEquals(4.5f, unit.getZ(), 0.01f);
    turnTo(270);
    assertTrue(hold(VK_NUMPAD8, 30, () -> unit.getX() > 7.73f));
    hold(VK_NUMPAD8, 0.3, () -> false); // on into the door
    assertInSync();
    // The same kind of bounds as at the wall: the unit stops short of the door square, which
    // starts at x = 8.
    assertTrue("x " + unit.getX(), unit.getX() > 7.735f && unit.getX() < 7.8f + 1e-4f); // stopped by the closed door
    assertEquals(SMapSquare.CLOSED_DOOR, Server.map.getMapSquare(8, 4).getType());

    rest(5);
    key(VK_O);
    // The door must be open on both server and client.
    waitFor("the door to open", 5, () -> Server.map.getMapSquare(8, 4).getType() == SMapSquare.OPEN_DOOR && Client.map.map[8][4].type == SMapSquare.OPEN_DOOR);
    // Past 8.5 the unit stands inside the door square.
    assertTrue(hold(VK_NUMPAD8, 20, () -> unit.getX() > 8.5f)); // through the door
    assertInSync();
  }


  @Test
  public void t5WaitAutofireGuardAndShotType() throws Exception {
    rest(20);
    key(VK_W);
    // Waiting must spend at least 8 APs from the 20, on both sides.
    waitFor("the wait", 2, () -> serverUnit().getAPs() <= 12 && Client.current_unit.getAPs() <= 12);

    SPlayerObject3D unit = serverUnit();
    // A toggles autofire, so two presses give it back its first setting.
    key(VK_A);
    waitFor("autofire", 5, () -> unit.getAutofireSetting());
    key(VK_A);
    waitFor("no autofire", 5, () -> !unit.getAutofireSetting());

    rest(20);
    key(VK_S);
    // Guarding drops the APs from 20 to 19 or below.
    waitFor("guard", 5, () -> unit.isGuarding() && unit.getAPs() <= 19);
    key(VK_S);
    waitFor("no guard", 5, () -> !unit.isGuarding());

    SWeaponCarried gun = (SWeaponCarried)unit.getCurrentItem();
    // X cycles the shot type from normal (6 APs) to aimed (12), to snap (3), and back to normal.
    assertEquals(6, unit.getShotAPCost(gun));
    key(VK_X);
    waitFor("an aimed shot", 5, () -> unit.getShotAPCost(gun) == 12);
    assertTrue(log().contains("Shot type: Aimed"));
    key(VK_X);
    waitFor("a snapshot", 5, () -> unit.getShotAPCost(gun) == 3);
    key(VK_X);
    waitFor("a normal shot", 5, () -> unit.getShotAPCost(gun) == 6);
  }


  @Test
  public void t6SwitchAndDeselectUnitsAndGameOptions() throws Exception {
    int id = player().getCurrentUnit().getID();
    key(VK_N);
    // Units lie in consecutive object slots, so next and previous are id + 1 and id on both sides.
    waitFor("the next unit", 5, () -> serverUnit() == Server.objects[id + 1] && Client.current_unit == Client.objects[id + 1]);
    key(VK_P);
    waitFor("the previous unit", 5, () -> serverUnit() == Server.objects[id] && Client.current_unit == Client.objects[id]);
    // The unit left behind is released, with no controller.
    assertNull(((SPlayerObject3D)Server.objects[id + 1]).getCurrentController());

    key(VK_U);
    // Down once and Enter pick the second line, "Deselect unit".
    assertTrue(waitForMenu().contains("Deselect unit"));
    key(VK_DOWN);
    key(VK_ENTER);
    waitFor("no unit", 5, () -> player().getCurrentUnit() == null && Client.current_unit == null);
    assertNull(((SPlayerObject3D)Server.objects[id]).getCurrentController());
    key(VK_N); // the first free unit: the one at (1.5, 1.5)
    waitFor("a unit", 5, () -> serverUnit() == Server.objects[0] && Client.current_unit == Client.objects[0]);

    // G opens the game options: the first line plays against the CPU and the second shows the
    // controls.
    key(VK_G);
    List texts = waitForMenu();
    assertTrue(texts.toString(), texts.contains("Play against the CPU") && texts.contains("Show controls"));
    key(VK_DOWN);
    key(VK_ENTER);
    waitFor("the controls", 5, () -> menu() instanceof mnuShowControls);
    key(VK_ENTER);
    waitFor("no menu", 5, () -> menu() == null);
    key(VK_G);
    waitForMenu();
    key(VK_ENTER);
    waitFor("the CPU", 5, () -> log().contains("Enemy AI generated for the Defenders."));
    for (SPlayerObject3D u : units()) {
      // Only the defenders, side 1, come under the computer; the attackers stay free for players.
      assertEquals(u.side == 1, u.isComputerControlled());
    }
  }


  @Test
  public void t7TypedMessageComesBack() throws Exception {
    SWeaponCarried gun = (SWeaponCarried)serverUnit().getCurrentItem();
    int ammo = gun.ammo;
    key(VK_T);
    // Each character is sent as a press only, with its extended key code and character.
    for (char c : "Hi there".toCharArray()) {
      client.this_keyPressed(new KeyEvent(client, KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
    }
    key(VK_ENTER);
    // The message comes back through the server with the player's name in front.
    waitFor("the message", 5, () -> log().contains("Tester: Hi there"));
    assertEquals(ammo, gun.ammo); // the space was typed, not fired
  }


  @Test
  public void t8ChangeItemAndThrowGrenade() throws Exception {
    CPlayerObject3D unit = Client.current_unit;
    rest(20);
    // C opens the item menu; Down and Enter pick Grenade, which costs at least 8 APs.
    key(VK_C);
    List texts = waitForMenu();
    assertTrue(texts.toString(), texts.containsAll(List.of("Laser Rifle", "Grenade", "Cancel")));
    key(VK_DOWN);
    key(VK_ENTER);
    waitFor("the grenade in hand", 5, () -> serverUnit().getCurrentItem() instanceof SGrenadeCarried && serverUnit().getAPs() <= 12);
    assertEquals(SItemCarried.GRENADE, unit.getCurrentItem().type);

    // Enough APs for the throw.
    rest(12);
    key(VK_SPACE);
    waitFor("the grenade menu", 5, () -> menu() instanceof mnuGrenadeOptions);
    for (int i = 0; i < 35; i++) {
      key(VK_RIGHT); // timer 40 s: the grenade must not go off during the other tests
    }
    // Two Downs and Enter pick the third line of the grenade menu.
    key(VK_DOWN);
    key(VK_DOWN);
    key(VK_ENTER);
    waitFor("a grenade on the server", 5, () -> count(Server.objects, SGrenade.class) == 1);
    waitFor("a grenade on the client", 5, () -> count(Client.objects, CGrenade.class) == 1);
    // Only the rifle is left on the client, still with 20 rounds.
    waitFor("the grenade gone from the unit", 5, () -> items(unit).equals("[Laser Rifle 20]"));
    assertEquals(1, serverUnit().getNoOfItemsCarried());
    // Nothing is in hand after the throw.
    assertNull(serverUnit().getCurrentItem());
    assertTrue(log().toString().contains("Item thrown"));
  }


  @Test
  public void t9TurningOffOwnComputerLosesAndStartsTheNextGame() throws Exception {
    CPlayerObject3D unit = Client.current_unit;
    // The unit stops against the computer square at x = 7, with the same margins as at the door.
    assertTrue(hold(VK_NUMPAD8, 30, () -> unit.getX() > 6.73f));
    hold(VK_NUMPAD8, 0.3, () -> false); // on into the computer
    assertTrue("x " + unit.getX(), unit.getX() > 6.735f && unit.getX() < 6.8f + 1e-4f);
    // Old references tell the next game's map and objects apart from these.
    Object old_map = Client.map;
    SObject[] old_objects = Server.objects;

    rest(10);
    key(VK_O);
    waitFor("the defenders' win", 5, () -> "YOU HAVE LOST!".equals(field(Client.class, null, "winner_text")));
    // Destroying its own computer gives the defenders 100 VPs.
    assertEquals(100, ((CSideData)field(Client.class, null, "side_data")).getVPs((byte)1));
    // The destroyed computer square becomes floor on the client.
    assertEquals(SMapSquare.FLOOR, Client.map.map[7][1].type); // the computer is destroyed

    long t0 = System.currentTimeMillis();
    waitFor("the next game", 20, () -> Client.map != old_map && Client.map.wholeMapReceived() && Client.current_unit != null);
    // The next game starts only after more than 8 s.
    assertTrue(System.currentTimeMillis() - t0 > 8000);
    assertEquals("", field(Client.class, null, "winner_text"));
    assertNotSame(old_objects, Server.objects);
    // The new map has the attackers' computer back.
    assertEquals(SMapSquare.ATTACKER_COMPUTER, Client.map.map[7][1].type);
    waitFor("the units", 5, () -> Client.units_on_my_side.size() == 6 && count(Client.objects, CPlayerObject3D.class) == 12);
    // No log line may mention an error.
    assertFalse(String.valueOf(field(MessageLog.class, Client.log, "lines")).contains("Error"));
  }


  @Test
  public void tAEscYesDisconnects() throws Exception {
    // An array, so the anonymous SecurityManager can set the flag.
    final boolean[] exited = new boolean[1];
    // Permits everything except System.exit. An exit is recorded and refused with a
    // SecurityException, so the JVM running the tests lives on.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {
      }
      public void checkExit(int status) {
        exited[0] = true;
        throw new SecurityException("exit blocked by the test");
      }
    });
    try {
      key(VK_ESCAPE);
      // Escape opens a confirmation; Down and Enter pick its second line, "Yes".
      assertTrue(waitForMenu().contains("Yes"));
      key(VK_DOWN);
      key(VK_ENTER);
      waitFor("the exit", 5, () -> exited[0]);
      // The server drops the only player and frees every unit.
      waitFor("the player's removal", 5, () -> Server.players.isEmpty());
      for (SPlayerObject3D u : units()) {
        assertNull(u.getCurrentController());
      }
    } finally {
      // Removed even on failure, so later code may exit normally.
      System.setSecurityManager(null);
    }
  }


  //********************************************************************

  // Whether the condition comes true within secs
  private static boolean poll(double secs, BooleanSupplier cond) throws InterruptedException {
    // The condition is checked before the deadline, so a condition already true passes even with
    // secs 0. Between checks the thread sleeps 2 ms.
    long end = System.currentTimeMillis() + (long)(secs * 1000);
    while (!cond.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(2);
    }
    return true;
  }


  private static void waitFor(String what, double secs, BooleanSupplier cond) throws InterruptedException {
    assertTrue("Timed out waiting for " + what, poll(secs, cond));
  }


  // Holds the key down until the condition comes true or secs pass
  private static boolean hold(int code, double secs, BooleanSupplier until) throws InterruptedException {
    // Key events carry CHAR_UNDEFINED. The release is sent in finally, so the key is never left
    // down if polling throws.
    client.this_keyPressed(new KeyEvent(client, KEY_PRESSED, System.currentTimeMillis(), 0, code, CHAR_UNDEFINED));
    try {
      return poll(secs, until);
    } finally {
      client.this_keyReleased(new KeyEvent(client, KEY_RELEASED, System.currentTimeMillis(), 0, code, CHAR_UNDEFINED));
    }
  }


  private static void key(int code) throws InterruptedException {
    // A press and an immediate release, since the condition is already true.
    hold(code, 0, () -> true);
  }


  // Keypad 4 and 6 until the selected unit faces the angle (give or take a turn step)
  private static void turnTo(int angle) throws InterruptedException {
    CPlayerObject3D unit = Client.current_unit;
    // Each try holds the turn key for the remaining direction until the unit is within 1 degree or
    // has passed the target. An overshoot is turned back on the next try, for at most 10 tries.
    for (int tries = 0; Math.abs(angleDiff(unit.y_angle, angle)) > 1 && tries < 10; tries++) {
      int dir = angleDiff(unit.y_angle, angle) > 0 ? 1 : -1;
      assertTrue(hold(dir > 0 ? VK_NUMPAD4 : VK_NUMPAD6, 20, () -> angleDiff(unit.y_angle, angle) * dir <= 1));
    }
    assertTrue(Math.abs(angleDiff(unit.y_angle, angle)) <= 1);
  }


  // The turn from a to b, -180 to 180 degrees
  private static int angleDiff(int a, int b) {
    // Java's % keeps the sign of the dividend, so adding 540 keeps the value positive. a = 350, b
    // = 10 gives (-340 + 540) % 360 - 180 = 20. a = 10, b = 350 gives (340 + 540) % 360 - 180 =
    // -20.
    return ((b - a) % 360 + 540) % 360 - 180;
  }


  // Until the selected unit has the APs on both sides
  private static void rest(float aps) throws InterruptedException {
    // Server and client must both reach the APs, since each keeps its own count.
    waitFor(aps + " APs", 20, () -> serverUnit().getAPs() >= aps && Client.current_unit.getAPs() >= aps);
  }


  private static void assertInSync() throws InterruptedException {
    CPlayerObject3D c = Client.current_unit;
    // Positions must agree within 1e-4 and angles exactly, modulo 360.
    waitFor("the server to agree", 5, () -> Math.abs(serverUnit().getX() - c.getX()) < 1e-4 && Math.abs(serverUnit().getZ() - c.getZ()) < 1e-4
        && angleDiff(serverUnit().getAngle(), c.y_angle) == 0);
  }


  // No GL call has failed since the last look
  private static void assertNoGLError() {
    int[] error = new int[1];
    // invoke(true, ...) runs the call on the GL thread and waits. glGetError returns one recorded
    // error and clears it.
    Client.canvas.glcanvas.invoke(true, d -> {
      error[0] = d.getGL().glGetError();
      return true;
    });
    assertEquals("GL error", 0, error[0]);
  }


  // The first texel of the texture in the slot, after loading it from the file if one is named
  private static int[] texel(Textures tex, int slot, String file) {
    int[] rgb = new int[3];
    Client.canvas.glcanvas.invoke(true, d -> {
      if (file != null) {
        // The new texture set borrows the main set's GL and drawable so it can load on this
        // context.
        tex.setGL(Canvas3D.textures.gl, (GLDrawable)field(Textures.class, Canvas3D.textures, "glDrawable"));
        tex.loadTexture(slot, file);
      }
      // Room for a 64 by 64 RGB image at level 0; only the first three bytes are read.
      ByteBuffer buf = ByteBuffer.allocateDirect(64 * 64 * 3);
      d.getGL().glBindTexture(GL2.GL_TEXTURE_2D, tex.textures[slot]);
      d.getGL().getGL2().glGetTexImage(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGB, GL2.GL_UNSIGNED_BYTE, buf);
      for (int i = 0; i < 3; i++) {
        // & 0xff turns the signed byte into 0-255.
        rgb[i] = buf.get(i) & 0xff;
      }
      return true;
    });
    return rgb;
  }


  private static SPlayerData player() {
    // The test client is the only player, so it is at index 0.
    return (SPlayerData)Server.players.get(0);
  }


  private static SPlayerObject3D serverUnit() {
    return player().getCurrentUnit();
  }


  private static List<SPlayerObject3D> units() {
    List<SPlayerObject3D> list = new ArrayList<>();
    for (SObject o : Server.objects) {
      if (o instanceof SPlayerObject3D) list.add((SPlayerObject3D)o);
    }
    return list;
  }


  private static int count(Object[] objs, Class<?> type) {
    int n = 0;
    for (Object o : objs) {
      if (type.isInstance(o)) n++;
    }
    return n;
  }


  private static String items(CPlayerObject3D unit) {
    List<String> list = new ArrayList<>();
    for (ListIterator it = unit.getItemsEnumeration(); it.hasNext();) {
      CItemCarried item = (CItemCarried)it.next();
      list.add(item.name + " " + item.ammo);
    }
    return list.toString();
  }


  private static GLMenu menu() {
    // A private static field, read by reflection.
    return (GLMenu)field(Client.class, null, "current_menu");
  }


  // The lines of the open menu
  private static List waitForMenu() throws InterruptedException {
    waitFor("a menu", 5, () -> menu() != null);
    List<String> texts = new ArrayList<>();
    for (Object item : (Vector)field(GLMenu.class, menu(), "menu_items")) {
      texts.add(((GLMenuItem)item).menu_text);
    }
    return texts;
  }


  private static List log() {
    // Copies the lines while holding the log's lock, so callers search a snapshot the client
    // cannot change under them.
    synchronized (Client.log) {
      return new ArrayList((List)field(MessageLog.class, Client.log, "lines"));
    }
  }


  private static Object field(Class<?> c, Object o, String name) {
    try {
      // getDeclaredField finds only fields declared in c itself; o is null for a static field.
      Field f = c.getDeclaredField(name);
      f.setAccessible(true);
      return f.get(o);
    } catch (ReflectiveOperationException e) {
      // Turns a missing or inaccessible field into an unchecked failure of the test.
      throw new RuntimeException(e);
    }
  }

}
