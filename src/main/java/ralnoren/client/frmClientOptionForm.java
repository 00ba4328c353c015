/*
 * Shows a Swing form for the player's name, server, port and two game options, filled from stored
 * ClientSettings, and opens it straight from the constructor. Button clicks reach the form through
 * small listener classes that forward to its package-private handlers. On Connect the trimmed
 * field values are saved, the port is parsed and a Client is created. The form closes only when
 * both the parse and the Client construction succeed; otherwise an error dialog is shown and the
 * form stays open for another try.
 */
package ralnoren.client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Connection options: shows the saved settings, saves them on Connect and opens the game window.
 */
public final class frmClientOptionForm extends JFrame {

  private static final long serialVersionUID = 1L;

  /**
   * Created with the form; its fields seed the inputs in the constructor, and its saveSettings
   * receives the edited values on Connect.
   */
  private ClientSettings settings = new ClientSettings();

  BorderLayout borderLayout1 = new BorderLayout();
  JPanel pnlFields = new JPanel();
  GridLayout gridLayout1 = new GridLayout(5, 2, 5, 5);
  JLabel lblName = new JLabel();
  JTextField txtName = new JTextField();
  JLabel lblServer = new JLabel();
  JTextField txtServer = new JTextField();
  JLabel lblPort = new JLabel();
  JTextField txtPort = new JTextField();
  JCheckBox chkTutorial = new JCheckBox();
  JCheckBox chkFast3D = new JCheckBox();
  JPanel pnlButtons = new JPanel();
  FlowLayout flowLayout1 = new FlowLayout();
  JButton cmdFind = new JButton();
  JButton cmdConnect = new JButton();

  public frmClientOptionForm() {
    try {
      jbInit();
      txtName.setText(settings.name);
      txtServer.setText(settings.ip_address);
      // An empty stored port falls back to 16384, so a first run still shows a usable number.
      if (settings.port.length() > 0) {
        txtPort.setText(settings.port);
      } else {
        txtPort.setText("16384");
      }
      chkTutorial.setSelected(settings.tutorial);
      chkFast3D.setSelected(settings.fast3d);
      setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      pack();
      setLocation(200, 200);
      setVisible(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception {
    this.setTitle("Ralnoren - Connect");
    this.getContentPane().setLayout(borderLayout1);
    pnlFields.setLayout(gridLayout1);
    pnlFields.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
    lblName.setText("Your name:");
    txtName.setColumns(20);
    lblServer.setText("Server:");
    lblPort.setText("Port:");
    chkTutorial.setText("Tutorial");
    chkFast3D.setText("Fast 3D");
    pnlButtons.setLayout(flowLayout1);
    cmdFind.setText("Find servers");
    cmdFind.addActionListener(new frmClientOptionForm_cmdFind_actionAdapter(this));
    cmdConnect.setText("Connect");
    cmdConnect.addActionListener(new frmClientOptionForm_cmdConnect_actionAdapter(this));
    // Components fill the grid row by row, two per row, so each label sits left of its field and
    // the two check boxes share the fourth row.
    pnlFields.add(lblName, null);
    pnlFields.add(txtName, null);
    pnlFields.add(lblServer, null);
    pnlFields.add(txtServer, null);
    pnlFields.add(lblPort, null);
    pnlFields.add(txtPort, null);
    pnlFields.add(chkTutorial, null);
    pnlFields.add(chkFast3D, null);
    pnlButtons.add(cmdFind, null);
    pnlButtons.add(cmdConnect, null);
    this.getContentPane().add(pnlFields, BorderLayout.CENTER);
    this.getContentPane().add(pnlButtons, BorderLayout.SOUTH);
    // Pressing Enter in any field fires Connect.
    this.getRootPane().setDefaultButton(cmdConnect);
  }

  void cmdFind_actionPerformed(ActionEvent e) {
    new frmFindServers(this);
  }

  void cmdConnect_actionPerformed(ActionEvent e) {
    String name = txtName.getText().trim();
    String server = txtServer.getText().trim();
    String port = txtPort.getText().trim();
    // Saving happens before the port is checked, using the same trimmed strings that are parsed
    // and passed on below.
    settings.saveSettings(name, server, port, chkTutorial.isSelected(), chkFast3D.isSelected());

    int port_no;
    try {
      // A port of "16384" gives 16384; an empty or non-digit port such as "abc" shows the dialog
      // and returns with the form still open.
      port_no = Integer.parseInt(port);
    } catch (NumberFormatException ex) {
      JOptionPane.showMessageDialog(this, "The port must be a number.", "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }

    try {
      new Client(name, server, port_no, chkTutorial.isSelected(), chkFast3D.isSelected());
    } catch (IOException ex) {
      // The message names the server and port as typed, adds the exception text, and leaves the
      // form open so the values can be corrected.
      JOptionPane.showMessageDialog(this, "Could not connect to " + server + ":" + port + ".\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
      return;
    }
    // Reached only after a Client was built without an IOException, so the connect form is no
    // longer needed.
    this.setVisible(false);
    this.dispose();
  }
}

/**
 * Forwards Connect button events to the form's handler; an instance is registered on the button in
 * jbInit.
 */
class frmClientOptionForm_cmdConnect_actionAdapter implements ActionListener {
  private frmClientOptionForm adaptee;

  frmClientOptionForm_cmdConnect_actionAdapter(frmClientOptionForm adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.cmdConnect_actionPerformed(e);
  }
}
