/*
 * Drives the client's start-up form end to end: loading saved settings into its fields, saving
 * them through ClientSettings, and reporting a bad port or unreachable server. A successful
 * connect to a real game server started in-process must dispose the form and open the game window.
 * The settings file in the working directory is moved aside before the class and put back after
 * it, and each test's windows are torn down so later tests start clean.
 */
package ralnoren.client;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ralnoren.server.Server;

public class frmClientOptionFormTest {

  /**
   * The same relative file that ClientSettings and the form read, so tests write it directly to
   * set up saved values.
   */
  private static final Path SETTINGS = Paths.get("client_settings.dat");
  private static final Path BACKUP = Paths.get("client_settings.dat.testbackup");

  @BeforeClass
  public static void backUpSettings() throws IOException {
    if (Files.exists(SETTINGS)) {
      // REPLACE_EXISTING lets a backup left by an interrupted earlier run be overwritten instead
      // of failing.
      Files.move(SETTINGS, BACKUP, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  @AfterClass
  public static void restoreSettings() throws IOException {
    // The file the tests wrote is deleted first; if none existed before the class, none remains.
    Files.deleteIfExists(SETTINGS);
    if (Files.exists(BACKUP)) {
      Files.move(BACKUP, SETTINGS);
    }
  }

  /**
   * The canvas animation and repaint timer are stopped before disposing, so a game window opened
   * by one test stops working in the background during the next.
   */
  @After
  public void closeWindows() {
    if (Client.canvas != null) {
      Client.canvas.stopAnim();
    }
    for (Window w : Window.getWindows()) {
      if (w instanceof Client && ((Client)w).tmrRepaint != null) {
        ((Client)w).tmrRepaint.stop();
      }
      w.dispose();
    }
  }

  /**
   * Depth-first search that returns the first component of the given type anywhere under the
   * container, or null if there is none.
   */
  private static Component find(Container c, Class type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) {
        return child;
      } else if (child instanceof Container && find((Container)child, type) != null) {
        return find((Container)child, type);
      }
    }
    return null;
  }

  /**
   * The form is built on the event dispatch thread and awaited; the one-element array carries it
   * out of the anonymous Runnable.
   */
  private static frmClientOptionForm openForm() throws Exception {
    final frmClientOptionForm[] form = new frmClientOptionForm[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form[0] = new frmClientOptionForm();
      }
    });
    return form[0];
  }

  // Clicks Connect; returns the text of the message box it shows (closed here), or null if none
  private static String connect(final frmClientOptionForm form, String server, String port) throws Exception {
    form.txtName.setText("Tester");
    form.txtServer.setText(server);
    form.txtPort.setText(port);
    final boolean[] done = new boolean[1];
    // invokeLater rather than invokeAndWait, because doClick may sit in a modal message box; this
    // thread finds and disposes such boxes so the click can return.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        form.cmdConnect.doClick();
        done[0] = true;
      }
    });
    String msg = null;
    long until = System.currentTimeMillis() + 30000;
    while (!done[0] && System.currentTimeMillis() < until) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          // If several boxes appear, only the last one's message is returned.
          msg = String.valueOf(((JOptionPane)find(w, JOptionPane.class)).getMessage());
          w.dispose();
        }
      }
      Thread.sleep(50);
    }
    assertTrue("Connect did not return", done[0]);
    return msg;
  }

  @Test
  public void theFormShowsTheSavedSettings() throws Exception {
    // Saved settings are key=value lines.
    Files.write(SETTINGS, List.of("name=Bob", "IP=game.host", "port=17000", "tutorial=N", "fast3d=Y"));
    frmClientOptionForm form = openForm();
    assertEquals("Bob", form.txtName.getText());
    assertEquals("game.host", form.txtServer.getText());
    assertEquals("17000", form.txtPort.getText());
    assertFalse(form.chkTutorial.isSelected());
    assertTrue(form.chkFast3D.isSelected());

    // No saved port: the default one; no saved tutorial: on
    Files.write(SETTINGS, List.of("name=Bob", "port="));
    form = openForm();
    assertEquals("16384", form.txtPort.getText());
    assertTrue(form.chkTutorial.isSelected());
    assertFalse(form.chkFast3D.isSelected());
  }

  @Test
  public void savedSettingsAreLoadedBack() {
    // An empty name is saved and must load back as empty, not as a default.
    new ClientSettings().saveSettings("", "game.host", "17000", false, true);
    ClientSettings s = new ClientSettings();
    assertEquals("", s.name);
    assertEquals("game.host", s.ip_address);
    assertEquals("17000", s.port);
    assertFalse(s.tutorial);
    assertTrue(s.fast3d);

    new ClientSettings().saveSettings("Ann", "", "", true, false);
    s = new ClientSettings();
    assertEquals("Ann", s.name);
    assertEquals("", s.ip_address);
    assertTrue(s.tutorial);
    assertFalse(s.fast3d);
  }

  @Test
  public void aBadPortOrAnUnreachableServerIsReportedAndTheFormStays() throws Exception {
    frmClientOptionForm form = openForm();
    assertEquals("The port must be a number.", connect(form, "127.0.0.1", "16x"));
    assertTrue(form.isDisplayable() && form.isVisible());

    // Binding port 0 gets a free port; closing it leaves nothing listening there, so the connect
    // is refused.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    String msg = connect(form, "127.0.0.1", "" + port);
    assertTrue(msg, msg.startsWith("Could not connect to 127.0.0.1:" + port + "."));
    assertTrue(form.isDisplayable() && form.isVisible());
    // A failed connect must not leave a game window showing.
    for (Window w : Window.getWindows()) {
      assertFalse(w instanceof Client && w.isShowing());
    }
  }

  @Test
  public void connectingToAServerSavesTheSettingsAndOpensTheGameWindow() throws Exception {
    ServerSocket free = new ServerSocket(0);
    final int port = free.getLocalPort();
    free.close();
    Thread server = new Thread("Game server") {
      public void run() {
        // Server.main runs on its own daemon thread, so it cannot block the test or keep the JVM
        // alive.
        Server.main(new String[] {"GuerillaWar", "" + port});
      }
    };
    server.setDaemon(true);
    server.start();
    long until = System.currentTimeMillis() + 30000;
    // Polls the server log's text area, up to 30 s, until it reports that the server started, so
    // the client does not connect too early.
    while (Server.frm_log == null || find(Server.frm_log.getContentPane(), JTextArea.class) == null
        || !((JTextArea)find(Server.frm_log.getContentPane(), JTextArea.class)).getText().contains("Server started")) {
      assertTrue("Server did not start", System.currentTimeMillis() < until);
      Thread.sleep(50);
    }

    frmClientOptionForm form = openForm();
    // Changed from its default so the saved value checked at the end proves the form's state was
    // what got saved.
    form.chkTutorial.setSelected(false);
    // Null means no message box appeared during the connect.
    assertNull(connect(form, "127.0.0.1", "" + port));
    assertFalse(form.isDisplayable());
    Client client = null;
    for (Window w : Window.getWindows()) {
      if (w instanceof Client && w.isShowing()) {
        client = (Client)w;
      }
    }
    assertNotNull("No game window", client);
    // The name typed into the form reaches the client's own player entry.
    assertEquals("Tester", Client.players.getThisPlayer().getName());

    ClientSettings s = new ClientSettings();
    assertEquals("Tester", s.name);
    assertEquals("127.0.0.1", s.ip_address);
    assertEquals("" + port, s.port);
    assertFalse(s.tutorial);
  }

}
