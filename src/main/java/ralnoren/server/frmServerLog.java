/*
 * Shows the log lines and the player count in a Swing window, and log() also prints each line to
 * standard output. Component changes are queued with SwingUtilities.invokeLater and run in call
 * order on the event thread, so the game and accept threads never touch the components directly.
 */
package ralnoren.server;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The server's window: the log lines and the number of players. Its methods may be called from
 * any thread.
 */
public final class frmServerLog extends JFrame {

  private static final long serialVersionUID = 1L;

  BorderLayout borderLayout1 = new BorderLayout();
  JTextArea txtLog = new JTextArea();
  JScrollPane scrLog = new JScrollPane();
  JLabel lblPlayers = new JLabel();

  public frmServerLog() {
    try {
      jbInit();
      setSize(500, 300);
      setLocation(100, 100);
      setTitle("Ralnoren Server");
      // Closing the window ends the whole process, game loop included.
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  //Component initialization
  private void jbInit() throws Exception {
    getContentPane().setLayout(borderLayout1);
    txtLog.setEditable(false);
    lblPlayers.setText("Players: 0");
    scrLog.getViewport().add(txtLog);
    this.getContentPane().add(scrLog, BorderLayout.CENTER);
    this.getContentPane().add(lblPlayers, BorderLayout.SOUTH);
  }


  /**
   * msg and n are final so the queued Runnable can use them after the call returns.
   */
  public void log(final String msg) {
    System.out.println(msg);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        txtLog.append(msg + "\n");
        // Moving the caret to the end keeps the newest line scrolled into view.
        txtLog.setCaretPosition(txtLog.getDocument().getLength());
      }
    });
  }


  public void setNoOfPlayers(final int n) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        lblPlayers.setText("Players: " + n);
      }
    });
  }

}
