/*
 * Starts the lobby's ListServer with two entries on its fixed port, then opens the server finder
 * for an option form. The finder's table must list both entries in full, and its same-version
 * option must filter them. Selecting a row must copy that server's address and port into the form
 * and hide the finder.
 */
package ralnoren.client;

import static org.junit.Assert.*;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lobby.ListServer;

public class frmFindServersTest {

  @BeforeClass
  public static void startServerList() throws Exception {
    // Fails here, not later, if another program holds the port
    new ServerSocket(ListServer.PORT, 50, InetAddress.getByName("127.0.0.1")).close();
    Thread list = new Thread("Server list") {
      public void run() {
        try {
          // Entries take the form name=address:port:version, with two optional numeric fields. In
          // the table those fields appear as the third and fourth columns; when they are absent,
          // the table shows 0 and 12.
          ListServer.main(new String[] {"Current=127.0.0.1:16384:1.3:3:12", "Old one=127.0.0.2:16385:1.08"});
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    };
    list.setDaemon(true);
    list.start();
    // Retries a loopback connect every 50 ms for up to 10 s, until the list server accepts.
    long until = System.currentTimeMillis() + 10000;
    while (true) {
      try {
        new Socket("127.0.0.1", ListServer.PORT).close();
        return;
      } catch (Exception e) {
        assertTrue("Server list did not start", System.currentTimeMillis() < until);
        Thread.sleep(50);
      }
    }
  }

  @AfterClass
  public static void closeWindows() {
    for (Window w : Window.getWindows()) {
      w.dispose();
    }
  }

  @Test
  public void listsTheServersFiltersByVersionAndFillsTheFormWithThePickedOne() throws Exception {
    final frmClientOptionForm[] form = new frmClientOptionForm[1];
    final frmFindServers[] find = new frmFindServers[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        form[0] = new frmClientOptionForm();
        find[0] = new frmFindServers(form[0]);
      }
    });
    assertTrue(find[0].isVisible());
    assertEquals("Please select a server", find[0].getTitle());
    TableModel all = find[0].tblServers.getModel();
    assertEquals(2, all.getRowCount());
    // Column order: a fixed first column, the name, the two extra fields, the version, the address
    // and the port.
    String[] current = {"Ralnoren", "Current", "3", "12", "1.3", "127.0.0.1", "16384"};
    String[] old = {"Ralnoren", "Old one", "0", "12", "1.08", "127.0.0.2", "16385"};
    for (int c = 0; c < 7; c++) {
      assertEquals(current[c], all.getValueAt(0, c));
      assertEquals(old[c], all.getValueAt(1, c));
    }

    // The filter keeps the servers at version 1.08, the one the code compares with
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // doClick runs on the event dispatch thread, so the table model read next already reflects
        // the filter.
        find[0].optSameVersion.doClick();
      }
    });
    TableModel same = find[0].tblServers.getModel();
    assertEquals(1, same.getRowCount());
    assertEquals("Old one", same.getValueAt(0, 1));
    // The check box and one table
    assertEquals(2, find[0].getContentPane().getComponentCount());

    // Picking the one row left fills the form with its address and hides the list
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        // Selecting the row is what fills the form and hides the list; no further click is needed.
        find[0].tblServers.setRowSelectionInterval(0, 0);
      }
    });
    assertEquals("127.0.0.2", form[0].txtServer.getText());
    assertEquals("16385", form[0].txtPort.getText());
    assertFalse(find[0].isVisible());
    assertTrue(form[0].isVisible());
  }

}
