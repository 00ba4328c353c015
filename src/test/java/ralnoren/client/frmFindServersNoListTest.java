/*
 * Opens the server finder with no server-list service running and expects an "Error" box saying
 * the list could not be fetched. After the box is closed, the finder must be hidden and the option
 * form still visible, with Connect enabled and the typed server and port unchanged. It needs a JVM
 * of its own because frmFindServersTest starts a list server on the same port.
 */
package ralnoren.client;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

import lobby.ListServer;

/**
 * Runs in a JVM of its own where no server list is started.
 */
public class frmFindServersNoListTest {

  /**
   * Depth-first search for the first JOptionPane under the container; null if there is none.
   */
  private static JOptionPane findPane(Container c) {
    for (Component child : c.getComponents()) {
      if (child instanceof JOptionPane) {
        return (JOptionPane)child;
      } else if (child instanceof Container) {
        JOptionPane pane = findPane((Container)child);
        if (pane != null) {
          return pane;
        }
      }
    }
    return null;
  }

  @AfterClass
  public static void closeWindows() {
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  @Test
  public void withoutAServerListAnErrorBoxShowsAndTheFormStaysUsable() throws Exception {
    // Fails here, not later, if another program holds the port
    new ServerSocket(ListServer.PORT, 50, InetAddress.getByName("127.0.0.1")).close();
    final frmClientOptionForm[] form = new frmClientOptionForm[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form[0] = new frmClientOptionForm();
        // Values typed before opening the finder, checked at the end to be untouched.
        form[0].txtServer.setText("my.server");
        form[0].txtPort.setText("17000");
      }
    });
    final frmFindServers[] find = new frmFindServers[1];
    // The finder is built off the test thread because it shows a modal box; the test expects its
    // constructor to finish only once that box is closed.
    Thread opener = new Thread() {
      public void run() {
        find[0] = new frmFindServers(form[0]);
      }
    };
    opener.setDaemon(true);
    opener.start();

    JDialog dialog = null;
    // Polls up to 10 s for any showing dialog.
    long until = System.currentTimeMillis() + 10000;
    while (dialog == null && System.currentTimeMillis() < until) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          dialog = (JDialog)w;
        }
      }
      Thread.sleep(50);
    }
    assertNotNull("No message box", dialog);
    assertEquals("Error", dialog.getTitle());
    assertTrue(String.valueOf(findPane(dialog.getContentPane()).getMessage()).startsWith("Could not get a list of game servers."));
    dialog.dispose();

    // Once the box is disposed, the constructor must complete within 10 s.
    opener.join(10000);
    assertFalse(opener.isAlive());
    assertFalse(find[0].isVisible());
    assertTrue(form[0].isVisible());
    assertTrue(form[0].cmdConnect.isEnabled());
    assertEquals("my.server", form[0].txtServer.getText());
    assertEquals("17000", form[0].txtPort.getText());
  }

}
