/*
 * Connects to the server in the constructor, builds the window and hands itself to Canvas3D as
 * game loop and drawer. Each glGameLoop pass reads every command byte already buffered from the
 * server and dispatches it to an S2CCommunication decoder. It then handles queued keys, held
 * movement keys and unit-panel clicks, ticks client-controlled objects, the camera and the visible
 * squares, and pings on a five-second interval. drawGL paints the text overlay and any open menu
 * over the scene. Game state lives in static fields that decoders and menus share; StartNewGame
 * resets it for each game, and an IOException in the loop ends the client.
 */
package ralnoren.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;
import net.java.games.jogl.util.GLUT;

import ralnoren.client.menus.mnuChangeItem;
import ralnoren.client.menus.mnuConfirmExit;
import ralnoren.client.menus.mnuGameOptions;
import ralnoren.client.menus.mnuGrenadeOptions;
import ralnoren.client.menus.mnuSelectSide;
import ralnoren.client.menus.mnuShowControls;
import ralnoren.client.menus.mnuUnitOptions;
import ralnoren.client.objects.CMapSquare;
import ralnoren.client.objects.CObject;
import ralnoren.client.objects.CPlayerObject3D;
import ralnoren.missions.Mission;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.items.SItemCarried;

import quameno.audio.SoundEffects;
import quameno.game.CollisionMatrix2D;
import quameno.net.NetworkClient2;
import quameno.opengl.Canvas3D;
import quameno.opengl.IGameLoop;
import quameno.opengl.IManualDraw;
import quameno.opengl.menu.GLMenu;
import quameno.util.Interval;
import quameno.util.TimeFunctions;

/**
 * The client window: the 3D view, the unit panel and the map display. Everything that touches
 * the game runs on the GL thread in glGameLoop(); the AWT listeners only queue what they receive.
 */
public class Client extends JFrame implements IManualDraw, IGameLoop {

  private static final long serialVersionUID = 1L;

  public static int GL_FONT = GLUT.BITMAP_HELVETICA_12;

  private static final float VIEW_DIST = 40f;
  private static final int LOOP_DELAY = 30; // ms per frame
  /**
   * At one frame per LOOP_DELAY ms, a held turn key asks for about 100 degrees a second (3 × 1000
   * / 30), each step still depending on the unit's APs.
   */
  private static final int TURN_STEP = 3; // degrees per frame
  /**
   * Columns in the unit panel; the panel width, the drawing layout and the click-to-unit mapping
   * all use it, so they stay in step when it changes.
   */
  private static final int UNITS_PER_ROW = 2;
  private static final int LINE_HEIGHT = 15;

  /**
   * Replaced by a fresh 100-slot array in StartNewGame; null until the first game starts.
   */
  public static CObject[] objects;
  public static NetworkClient2 netClient;
  public static CPlayers players;
  public static MessageLog log = new MessageLog();
  public static CMapData map;
  public static CollisionMatrix2D coll_matrix;
  public static Canvas3D canvas;
  public static Mission mission;
  public static Camera camera;
  public static SoundEffects sfx = new SoundEffects();
  public static CPlayerObject3D current_unit;
  public static PingTest ping_test = new PingTest();
  /**
   * Objects ticked once per frame by glGameLoop, where each entry is cast to IClientControlled, so
   * only such objects may be added.
   */
  public static List client_processed_objects = new ArrayList();
  /**
   * Read on the AWT thread by the unit panel, the map display and the click handler, each time
   * through a toArray copy; replaced by the constructor and by StartNewGame.
   */
  public static List units_on_my_side;
  public static String str_view_mode_text = "Normal View";
  public static boolean superfast3d = false;

  /**
   * The window, set in the constructor; redrawMapDisplay and exit skip their panel and timer work
   * while it is null.
   */
  private static Client client;
  private static boolean tutorial;
  /**
   * While set, every key goes to the menu and held movement keys are ignored.
   */
  private static GLMenu current_menu;
  private static CSideData side_data = new CSideData();
  private static int elapsed_time; // seconds
  /**
   * Empty means no winner yet; drawGL shows it only when non-empty.
   */
  private static String winner_text = "";
  private static boolean ghost_mode = false;
  /**
   * Once true, glGameLoop returns at once; being static, it is cleared again by the constructor
   * for a new client.
   */
  private static boolean connection_lost = false;

  // Filled by the AWT listeners, emptied by the game loop
  private final List key_queue = new ArrayList();
  /**
   * Units clicked in the panel; the game loop sends a selection change for each.
   */
  private final List select_queue = new ArrayList();
  /**
   * Volatile because the AWT thread sets these and the GL thread reads them every frame without a
   * lock.
   */
  private volatile boolean key_fwd, key_back, key_left, key_right, key_slide_left, key_slide_right;

  /**
   * While true, keys build typed_msg instead of acting on the game.
   */
  private boolean typing = false;
  private StringBuffer typed_msg = new StringBuffer();
  /**
   * Ping period in ms; the first ping goes five seconds after the window is made.
   */
  private Interval ping_interval = new Interval(5000);

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnlSide = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  JPanel pnlUnits = new JPanel() {
    private static final long serialVersionUID = 1L;
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      drawUnitPanel(g);
    }
  };
  JPanel pnlMap = new JPanel() {
    private static final long serialVersionUID = 1L;
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      drawMapDisplay(g, getWidth(), getHeight());
    }
  };
  /**
   * Repaints both side panels every 100 ms; started in the constructor and stopped in exit.
   */
  Timer tmrRepaint;


  public Client(String name, String host, int port, boolean tutor, boolean fast3d) throws IOException {
    tutorial = tutor;
    superfast3d = fast3d;
    connection_lost = false;
    units_on_my_side = new ArrayList();
    client_processed_objects = new ArrayList();
    camera = new Camera();

    players = new CPlayers();
    players.addPlayer(-1, name, (byte)-1);

    netClient = new NetworkClient2(port);
    // Connecting before any window or canvas exists means a refused connection throws out of the
    // constructor with nothing shown.
    netClient.connect(host);

    canvas = new Canvas3D(VIEW_DIST, camera, this, this, this, LOOP_DELAY);
    canvas.setTextures(new TexLoader());

    // Set before jbInit and the timer, so static callers can reach this window as soon as anything
    // runs.
    client = this;
    jbInit();
    setSize(1024, 768);
    setLocation(50, 50);
    setVisible(true);
    requestFocus();
    tmrRepaint.start();
    // Animation starts last, so the first game-loop pass finds the connection, camera and panels
    // all in place.
    canvas.startAnim();
  }


  //Component initialization
  private void jbInit() {
    this.setTitle("Ralnoren");
    // Closing goes through QuitNow, which tells the server before exiting, instead of closing the
    // frame directly.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // Keys are listened for on the frame, so it must be able to take focus.
    this.setFocusable(true);
    this.getContentPane().setLayout(borderLayout1);
    this.addComponentListener(new Client_this_componentAdapter(this));
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        QuitNow();
      }
    });
    this.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        this_keyPressed(e);
      }
      public void keyReleased(KeyEvent e) {
        this_keyReleased(e);
      }
    });

    pnlSide.setLayout(borderLayout2);
    // Room for UNITS_PER_ROW selector boxes plus the 5 px margin on each side that drawUnitPanel
    // and the click mapping assume.
    pnlSide.setPreferredSize(new Dimension(UNITS_PER_ROW * CPlayerObject3D.TROOPER_SELECTOR_WIDTH + 10, 600));
    pnlUnits.setBackground(Color.black);
    pnlUnits.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        pnlUnits_mousePressed(e);
      }
    });
    pnlMap.setBackground(Color.black);
    // Square and as wide as the unit panel, so drawMapDisplay gets equal sides.
    pnlMap.setPreferredSize(new Dimension(UNITS_PER_ROW * CPlayerObject3D.TROOPER_SELECTOR_WIDTH + 10, UNITS_PER_ROW * CPlayerObject3D.TROOPER_SELECTOR_WIDTH + 10));

    pnlSide.add(pnlUnits, BorderLayout.CENTER);
    pnlSide.add(pnlMap, BorderLayout.SOUTH);
    this.getContentPane().add(canvas.glcanvas, BorderLayout.CENTER);
    this.getContentPane().add(pnlSide, BorderLayout.EAST);

    // Unit stats (APs, hit flash) change all the time
    tmrRepaint = new Timer(100, new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        pnlUnits.repaint();
        pnlMap.repaint();
      }
    });
  }


  public static void main(String[] args) {
    new frmClientOptionForm();
  }


  void this_componentResized(ComponentEvent e) {
    this.validate();
    pnlUnits.repaint();
    pnlMap.repaint();
  }


  //********************************************************************
  // AWT side: only queue

  void this_keyPressed(KeyEvent e) {
    // Held movement is tracked only in play, so keypad keys in a menu or chat do not move the
    // unit; the event is still queued for the menu or chat box.
    if (current_menu == null && !typing) {
      setHeldKey(e, true);
    }
    synchronized (key_queue) {
      key_queue.add(e);
    }
  }


  void this_keyReleased(KeyEvent e) {
    // Releases clear the flag in every mode, so a key held while a menu opens cannot stay stuck
    // down.
    setHeldKey(e, false);
  }


  private void setHeldKey(KeyEvent e, boolean down) {
    // 8 and 2 move, 4 and 6 turn, 7 and 9 slide; other digits and -1 change nothing.
    switch (getKeypadKey(e)) {
      case 8: key_fwd = down; break;
      case 2: key_back = down; break;
      case 4: key_left = down; break;
      case 6: key_right = down; break;
      case 7: key_slide_left = down; break;
      case 9: key_slide_right = down; break;
    }
  }


  /**
   * The keypad digit of the key, with or without num lock, or -1.
   */
  private static int getKeypadKey(KeyEvent e) {
    int code = e.getKeyCode();
    // These codes come only from the keypad, so their location is not checked.
    switch (code) {
      case KeyEvent.VK_NUMPAD8: case KeyEvent.VK_KP_UP: return 8;
      case KeyEvent.VK_NUMPAD2: case KeyEvent.VK_KP_DOWN: return 2;
      case KeyEvent.VK_NUMPAD4: case KeyEvent.VK_KP_LEFT: return 4;
      case KeyEvent.VK_NUMPAD6: case KeyEvent.VK_KP_RIGHT: return 6;
      case KeyEvent.VK_NUMPAD7: return 7;
      case KeyEvent.VK_NUMPAD9: return 9;
    }
    // With num lock off the keypad sends cursor codes, and the location tells them from the main
    // cursor block. Example: keypad 8 as VK_UP at KEY_LOCATION_NUMPAD gives 8, while the main up
    // arrow gives -1.
    if (e.getKeyLocation() == KeyEvent.KEY_LOCATION_NUMPAD) {
      switch (code) {
        case KeyEvent.VK_UP: return 8;
        case KeyEvent.VK_DOWN: return 2;
        case KeyEvent.VK_LEFT: return 4;
        case KeyEvent.VK_RIGHT: return 6;
        case KeyEvent.VK_HOME: return 7;
        case KeyEvent.VK_PAGE_UP: return 9;
      }
    }
    return -1;
  }


  void pnlUnits_mousePressed(MouseEvent e) {
    // Removes the 5 px margin and divides by the box size; Java division truncates toward zero, so
    // a click up to 4 px into the margin still maps to row or column 0.
    int col = (e.getX() - 5) / CPlayerObject3D.TROOPER_SELECTOR_WIDTH;
    int row = (e.getY() - 5) / CPlayerObject3D.TROOPER_SELECTOR_HEIGHT;
    if (col >= 0 && col < UNITS_PER_ROW && row >= 0) {
      int idx = row * UNITS_PER_ROW + col;
      // The index is checked against one copy of the list, which the GL thread may change at any
      // time.
      Object[] units = units_on_my_side.toArray();
      if (idx < units.length) {
        synchronized (select_queue) {
          // Queued, not sent: only the game loop writes to the server.
          select_queue.add(units[idx]);
        }
      }
    }
  }


  private void drawUnitPanel(Graphics g) {
    if (units_on_my_side == null) return;
    Object[] units = units_on_my_side.toArray();
    for (int i=0 ; i<units.length ; i++) {
      // Row-major layout, the same as the click mapping: with two columns, unit 3 sits in column 1
      // of row 1.
      int x = 5 + (i % UNITS_PER_ROW) * CPlayerObject3D.TROOPER_SELECTOR_WIDTH;
      int y = 5 + (i / UNITS_PER_ROW) * CPlayerObject3D.TROOPER_SELECTOR_HEIGHT;
      // The unit draws itself around (5, 15) of its box
      Graphics g2 = g.create();
      // Moves the origin to (5, 15) inside the box, where the unit draws itself, and clips to the
      // box so it cannot paint over its neighbours.
      g2.translate(x + 5, y + 15);
      g2.clipRect(-5, -15, CPlayerObject3D.TROOPER_SELECTOR_WIDTH + 1, CPlayerObject3D.TROOPER_SELECTOR_HEIGHT + 1);
      ((CPlayerObject3D)units[i]).draw(g2);
      // Disposing the copy keeps this unit's translation and clip from reaching the next one.
      g2.dispose();
    }
  }


  private void drawMapDisplay(Graphics g, int width, int height) {
    // A local copy, so a map the GL thread replaces cannot change mid-paint.
    CMapData m = map;
    if (m == null) return;
    int size = m.getMapSize();
    if (size <= 0) return;
    // Whole pixels per square, at least 1. Example: a 210 px square panel and a 40-square map give
    // 5 px squares and offsets of (210 - 200) / 2 = 5, centring the grid.
    int sq_size = Math.max(1, Math.min(width, height) / size);
    int off_x = (width - sq_size * size) / 2;
    int off_y = (height - sq_size * size) / 2;
    for (int z=0 ; z<size ; z++) {
      for (int x=0 ; x<size ; x++) {
        // Indexed [x][z]; squares of types not listed below leave the black background.
        CMapSquare sq = m.map[x][z];
        if (sq == null) continue;
        Color c = null;
        switch (sq.type) {
          case SMapSquare.WALL: c = Color.gray; break;
          case SMapSquare.CLOSED_DOOR: c = new Color(160, 90, 30); break;
          case SMapSquare.LOCKED_DOOR: c = new Color(120, 60, 20); break;
          case SMapSquare.OPEN_DOOR: c = new Color(230, 170, 90); break;
          case SMapSquare.DEFENDER_COMPUTER: c = Color.red; break;
          case SMapSquare.ATTACKER_COMPUTER: c = Color.blue; break;
        }
        if (c != null) {
          g.setColor(c);
          g.fillRect(off_x + x * sq_size, off_y + z * sq_size, sq_size, sq_size);
        }
      }
    }
    // Own units
    Object[] units = units_on_my_side.toArray();
    // Dots are at least 3 px so units stay visible on tiny squares, and are centred on the unit's
    // position by subtracting half their size.
    int dot = Math.max(3, sq_size);
    for (int i=0 ; i<units.length ; i++) {
      CPlayerObject3D unit = (CPlayerObject3D)units[i];
      if (unit == current_unit) {
        g.setColor(Color.yellow);
      } else {
        g.setColor(Color.green);
      }
      g.fillOval(off_x + (int)(unit.getX() * sq_size) - dot/2, off_y + (int)(unit.getZ() * sq_size) - dot/2, dot, dot);
    }
  }


  //********************************************************************
  // GL thread

  public void glGameLoop() {
    // After a lost connection nothing more is read or sent while the exit dialog is up.
    if (connection_lost) return;
    // available() only counts bytes already buffered, so the read loop does not wait on an idle
    // server, and every buffered command is handled this frame.
    try {
      // Server messages
      while (netClient.getInput().available() > 0) {
        byte cmd = netClient.getInput().readByte();
        decodeCommand(cmd);
      }

      // Keys come before held movement, so a key that opens a menu or chat this frame also stops
      // movement this frame.
      processKeys();
      processHeldKeys();

      // Unit panel clicks
      Object[] sel;
      synchronized (select_queue) {
        // Copied and cleared under the lock, so the AWT thread is not held up while selections are
        // sent.
        sel = select_queue.toArray();
        select_queue.clear();
      }
      for (int i=0 ; i<sel.length ; i++) {
        C2SCommunication.SendChangedTrooper((CPlayerObject3D)sel[i]);
      }

      // A tick may remove the object from the list
      Object[] objs = client_processed_objects.toArray();
      for (int o=0 ; o<objs.length ; o++) {
        ((IClientControlled)objs[o]).process();
      }

      camera.process();
      if (map != null) {
        map.recalcVisibleSquares(false, false);
      }

      // At most one ping per frame, once five seconds have passed since the last.
      if (ping_interval.hitInterval()) {
        C2SCommunication.SendPing();
      }
    } catch (IOException e) {
      // Any read or send failure ends the client; other exceptions are logged and the next frame
      // carries on.
      connectionLost(e);
    } catch (Exception e) {
      HandleError(e);
    }
  }


  /**
   * One command byte picks a decoder, which reads that command's own data from the stream; the
   * byte values come from S2CCommunication.
   */
  private static void decodeCommand(byte cmd) throws Exception {
    switch (cmd) {
      case S2CCommunication.NEW_OBJECT: S2CCommunication.DecodeNewObject(netClient); break;
      case S2CCommunication.UPDATE_OBJECT: S2CCommunication.DecodeObjectUpdate(netClient); break;
      case S2CCommunication.REMOVE_OBJECT: S2CCommunication.DecodeRemoveObject(); break;
      case S2CCommunication.APS: S2CCommunication.DecodeAPs(); break;
      case S2CCommunication.MAPSQUARE_CHANGE: S2CCommunication.DecodeMapSquareChange(netClient); break;
      case S2CCommunication.VP_UPDATE: S2CCommunication.DecodeVPs(netClient); break;
      case S2CCommunication.EXPLOSION: S2CCommunication.DecodeExplosion(); break;
      case S2CCommunication.WINNER: S2CCommunication.DecodeWinner(); break;
      case S2CCommunication.MSG: S2CCommunication.DecodeMessage(); break;
      case S2CCommunication.ITEM_LIST: S2CCommunication.DecodeItemsForTrooper(); break;
      case S2CCommunication.GAME_DATA: S2CCommunication.DecodeGameData(); break;
      case S2CCommunication.AMMO_LEVEL: S2CCommunication.DecodeAmmoLevel(); break;
      case S2CCommunication.REMOVE_ITEM: S2CCommunication.DecodeRemoveItem(); break;
      case S2CCommunication.NEW_MAP: S2CCommunication.DecodeNewMap(); break;
      case S2CCommunication.ARMOUR_LEVEL: S2CCommunication.DecodeArmourLevel(); break;
      case S2CCommunication.HEALTH_LEVEL: S2CCommunication.DecodeHealthLevel(); break;
      case S2CCommunication.TROOPER_STATS: S2CCommunication.DecodeTrooperStats(); break;
      case S2CCommunication.SCENERY: S2CCommunication.DecodeScenery(); break;
      case S2CCommunication.AUTOFIRE: S2CCommunication.DecodeAutofire(); break;
      case S2CCommunication.CAN_SEE_ENEMY: S2CCommunication.DecodeCanSeeEnemy(); break;
      case S2CCommunication.UPDATE_ANGLE: S2CCommunication.DecodeObjectTurnUpdate(netClient); break;
      case S2CCommunication.TIME_ELAPSED: S2CCommunication.DecodeElapsedTime(); break;
      case S2CCommunication.GUARD: S2CCommunication.DecodeGuard(); break;
      case S2CCommunication.ANIMATE_MOVEMENT: S2CCommunication.DecodeAnimate(netClient); break;
      case S2CCommunication.PLAYERS_NAME: S2CCommunication.DecodePlayersName(); break;
      case S2CCommunication.PING_REPLY: S2CCommunication.DecodePingReply(); break;
      case S2CCommunication.YOUR_ID_IS:
        S2CCommunication.DecodeMyID();
        // Player data is sent only once the server has given this client its id.
        C2SCommunication.SendPlayersData();
        break;
      case S2CCommunication.NEW_PLAYER: S2CCommunication.DecodeNewPlayer(); break;
      case S2CCommunication.DESELECT_UNIT: S2CCommunication.DecodeDeselectUnit(); break;
      case S2CCommunication.SELECT_UNIT: S2CCommunication.DecodeSelectUnit(); break;
      case S2CCommunication.SIDE_OPTIONS:
        QuadByte qbyte = S2CCommunication.DecodeSideOptions();
        // The side-choice menu sends the chosen side when removeMenu closes it.
        showMenu(new mnuSelectSide(canvas, qbyte));
        break;
      case S2CCommunication.SET_GHOST_MODE: S2CCommunication.DecodeSetGhostMode(); break;
      case S2CCommunication.PLAY_SOUND: S2CCommunication.DecodePlaySound(); break;
      case S2CCommunication.BULLET_MOVEMENT: S2CCommunication.DecodeBulletMovement(netClient); break;
      case S2CCommunication.SIDE_IS_CPU_CONTROLLED: S2CCommunication.DecodeSideIsCPUControlled(); break;
      case S2CCommunication.SERVER_VERSION: S2CCommunication.DecodeServerVersion(); break;
      default:
        System.err.println("Unknown command from server: " + cmd);
    }
  }


  private void processKeys() throws IOException {
    Object[] keys;
    synchronized (key_queue) {
      // A snapshot taken under the lock, so listeners can keep queueing while keys are handled.
      keys = key_queue.toArray();
      key_queue.clear();
    }
    for (int k=0 ; k<keys.length ; k++) {
      KeyEvent e = (KeyEvent)keys[k];
      // The mode is checked per key, so once a key opens a menu or starts chat, the rest of the
      // batch goes there.
      if (current_menu != null) {
        menuKey(e);
      } else if (typing) {
        typingKey(e);
      } else {
        gameKey(e);
      }
    }
  }


  private void menuKey(KeyEvent e) {
    switch (e.getKeyCode()) {
      case KeyEvent.VK_UP: current_menu.prevItem(); break;
      case KeyEvent.VK_DOWN: current_menu.nextItem(); break;
      case KeyEvent.VK_ENTER: current_menu.selectCurrentItem(); break;
      // Other keys go to the menu's receivedChar, where an item such as a slider may use them.
      default: current_menu.receivedChar(e);
    }
  }


  private void typingKey(KeyEvent e) throws IOException {
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      if (typed_msg.length() > 0) {
        // Empty messages are not sent; either way Enter ends chat.
        C2SCommunication.SendMessage(typed_msg.toString(), false);
      }
      // typed_msg is kept here and cleared when T starts the next message.
      typing = false;
    } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
      typing = false;
    } else if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
      if (typed_msg.length() > 0) {
        typed_msg.setLength(typed_msg.length()-1);
      }
    } else {
      char c = e.getKeyChar();
      // Keys with no character and control characters below space, such as tab, are skipped.
      if (c != KeyEvent.CHAR_UNDEFINED && c >= ' ') {
        typed_msg.append(c);
      }
    }
  }


  private void gameKey(KeyEvent e) throws IOException {
    CPlayerObject3D unit = current_unit;
    char c = e.getKeyChar();
    // Keys in this switch work with or without a unit, and each returns.
    switch (e.getKeyCode()) {
      case KeyEvent.VK_ESCAPE:
        showMenu(new mnuConfirmExit(canvas));
        return;
      case KeyEvent.VK_G:
        showMenu(new mnuGameOptions(canvas));
        return;
      case KeyEvent.VK_M:
        camera.toggleView();
        return;
      case KeyEvent.VK_T:
        typing = true;
        typed_msg.setLength(0);
        return;
      case KeyEvent.VK_N:
        C2SCommunication.SendSelectNextUnit();
        return;
      case KeyEvent.VK_P:
        C2SCommunication.SendSelectPrevUnit();
        return;
      case KeyEvent.VK_ADD:
        camera.zoomIn();
        return;
      case KeyEvent.VK_SUBTRACT:
        camera.zoomOut();
        return;
    }
    // Matched by character for the main keyboard; '=' lets the unshifted key zoom in where '+'
    // needs shift.
    if (c == '+' || c == '=') {
      camera.zoomIn();
      return;
    } else if (c == '-') {
      camera.zoomOut();
      return;
    }

    // The rest need a unit
    if (unit == null) return;
    switch (e.getKeyCode()) {
      case KeyEvent.VK_O:
        C2SCommunication.SendAction(unit);
        break;
      case KeyEvent.VK_SPACE:
        // A grenade opens its options menu, any other item is used at once, and no item does
        // nothing.
        CItemCarried item = unit.getCurrentItem();
        if (item != null) {
          if (item.type == SItemCarried.GRENADE) {
            showMenu(new mnuGrenadeOptions(canvas, unit));
          } else {
            C2SCommunication.SendUseItem(unit);
          }
        }
        break;
      case KeyEvent.VK_U:
        showMenu(new mnuUnitOptions(canvas, unit));
        break;
      case KeyEvent.VK_A:
        unit.toggleAutofire();
        break;
      case KeyEvent.VK_C:
        showMenu(new mnuChangeItem(canvas, unit));
        break;
      case KeyEvent.VK_R:
        C2SCommunication.SendReload(unit);
        break;
      case KeyEvent.VK_S:
        unit.toggleGuard();
        break;
      case KeyEvent.VK_W:
        C2SCommunication.SendWait(unit);
        break;
      case KeyEvent.VK_X:
        unit.toggleShotType();
        // Shows the new shot type in the message log.
        log.addMessage(unit.getShotTypeName(), 0);
        break;
    }
  }


  private void processHeldKeys() throws IOException {
    CPlayerObject3D unit = current_unit;
    // No movement without a selected unit, nor while a menu or chat has the keyboard.
    if (unit == null || current_menu != null || typing) return;
    // Within each pair the first key wins if both are held, but a move, a turn and a slide can all
    // happen in one frame.
    if (key_fwd) {
      unit.moveForwardsIfEnoughAPs();
    } else if (key_back) {
      unit.moveBackwardsIfEnoughAPs();
    }
    if (key_left) {
      unit.turnIfEnoughAPs(TURN_STEP);
    } else if (key_right) {
      unit.turnIfEnoughAPs(-TURN_STEP);
    }
    if (key_slide_left) {
      unit.slideLeftIfEnoughAPs();
    } else if (key_slide_right) {
      unit.slideRightIfEnoughAPs();
    }
  }


  public void drawGL(GL gl, GLU glu) {
    // Crosshairs only when the camera follows a unit; the push and pop keep the scene matrix for
    // the text that follows.
    if (camera.isLockedToTrooper()) {
      gl.glPushMatrix();
      camera.getViewer().drawCrossHairs(gl, glu);
      gl.glPopMatrix();
    }

    // Depth test off so the overlay and menu draw over the scene; it is switched back on at the
    // end.
    gl.glDisable(GL.GL_DEPTH_TEST);
    canvas.startTextMode(gl, glu);

    int y = LINE_HEIGHT;
    gl.glColor3f(1f, 1f, 1f);
    // elapsed_time is in seconds and the formatter takes ms, so 125 becomes 125000.
    canvas.writeString(gl, 10, y, GL_FONT, "Time: " + TimeFunctions.getMMSSFromLong(elapsed_time * 1000L));
    y += LINE_HEIGHT;
    // Side 0 is shown as the attackers and side 1 as the defenders.
    canvas.writeString(gl, 10, y, GL_FONT, "Attackers: " + side_data.getVPs((byte)0) + " VPs   Defenders: " + side_data.getVPs((byte)1) + " VPs");
    y += LINE_HEIGHT;
    canvas.writeString(gl, 10, y, GL_FONT, str_view_mode_text);
    y += LINE_HEIGHT;
    canvas.writeString(gl, 10, y, GL_FONT, "Ping: " + ping_test.getPing() + "ms");
    y += LINE_HEIGHT;
    if (ghost_mode) {
      gl.glColor3f(0.6f, 0.6f, 1f);
      canvas.writeString(gl, 10, y, GL_FONT, "GHOST MODE");
    }

    if (winner_text.length() > 0) {
      gl.glColor3f(1f, 1f, 0f);
      // Roughly centred: 50 px left of the middle and a third of the way down.
      canvas.writeString(gl, canvas.getWidth()/2 - 50, canvas.getHeight()/3, GL_FONT, winner_text);
    }

    log.writeText(gl);

    if (typing) {
      gl.glColor3f(0f, 1f, 0f);
      // Placed just above the message log; the underscore marks the input position.
      canvas.writeString(gl, 10, canvas.getHeight() - log.getHeight() - 10, GL_FONT, "Say: " + typed_msg + "_");
    }
    canvas.finishTextMode(gl);

    if (current_menu != null) {
      // The menu draws last, after text mode ends, indented a sixth of the width.
      current_menu.draw(gl, glu, canvas.getWidth()/6);
    }
    gl.glEnable(GL.GL_DEPTH_TEST);
  }


  //********************************************************************

  public static void StartNewGame() {
    // Room for 100 objects; the old ones go with the old array.
    objects = new CObject[100];
    units_on_my_side = new ArrayList();
    client_processed_objects = new ArrayList();
    current_unit = null;
    side_data = new CSideData();
    elapsed_time = 0;
    winner_text = "";
    ghost_mode = false;
    canvas.removeAllObjects();
    // The controls menu would replace the side choice, and only closing that choice sends the
    // side, so it is not shown then.
    if (tutorial && !(current_menu instanceof mnuSelectSide)) {
      showMenu(new mnuShowControls(canvas));
    }
  }


  public static void showMenu(GLMenu menu) {
    // Replaces any open menu without closing it, so the old menu's close action in removeMenu does
    // not run.
    current_menu = menu;
  }


  public static void removeMenu() {
    GLMenu old = current_menu;
    // Cleared before sending, so the side menu is gone even if sending fails; a send failure is
    // only logged.
    current_menu = null;
    if (old instanceof mnuSelectSide) {
      try {
        C2SCommunication.SendPlayersSide();
      } catch (IOException e) {
        HandleError(e);
      }
    }
  }


  public static void setWinnerText(String text) {
    winner_text = text;
  }


  public static void SetVPs(byte side, byte vps) {
    side_data.setVPs(side, vps);
  }


  public static void setElapsedTime(int t) {
    elapsed_time = t;
  }


  public static void setGhostMode(boolean b) {
    ghost_mode = b;
  }


  public static int getMapSize() {
    // Needs a map from the server; map is null before one arrives.
    return map.getMapSize();
  }


  public static void redrawMapDisplay() {
    if (client != null) {
      client.pnlMap.repaint();
    }
  }


  public static void HandleError(Exception e) {
    e.printStackTrace();
    // Shown in the game's message log as well as on the error stream.
    log.addMessage("Error: " + e.getMessage(), 2);
  }


  public static void QuitNow() {
    try {
      C2SCommunication.SendDisconnect();
    } catch (IOException e) {
      // Leaving anyway
    }
    exit();
  }


  private static void connectionLost(IOException e) {
    // Set at once so the following frames stop reading from the broken stream.
    connection_lost = true;
    e.printStackTrace();
    // The dialog runs on the Swing event thread, and the exit follows once it is dismissed.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(client, "The connection to the server has been lost.", "Error", JOptionPane.ERROR_MESSAGE);
        exit();
      }
    });
  }


  // Not from the GL thread itself, which the exit would wait for
  private static void exit() {
    // Stops the repaint timer and the animation before System.exit, all on a new thread; client is
    // null only if no window was made.
    new Thread() {
      public void run() {
        if (client != null) {
          client.tmrRepaint.stop();
          canvas.stopAnim();
        }
        System.exit(0);
      }
    }.start();
  }

}
