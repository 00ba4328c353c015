/*
 * A Swing window that fetches a list of game servers from a lobby server and lets the player pick
 * one. The constructor builds the layout, shows the window and then calls getServers on the same
 * thread, so it blocks until the reply arrives or fails. getServers fills dataValues and calls
 * listServers, which rebuilds the table from that cached array. The checkbox calls listServers
 * again through its adapter without fetching again. Clicking a row copies that row's IP and port
 * into the owner form's text fields and hides the window.
 */
package ralnoren.client;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ralnoren.server.GameDetails;

import quameno.net.NetworkClient2;

public final class frmFindServers extends JFrame implements ListSelectionListener {
	
	private static final long serialVersionUID = 1L;

	JTable tblServers;
	/**
	 * Stays -1 until the first click; it indexes the table's model, which is a filtered copy when
	 * the version checkbox is ticked, not dataValues itself.
	 */
	public int selectedRow = -1;
	/**
	 * Each row holds seven strings in the column order used by listServers; it is an empty array
	 * before a fetch and after a failed one.
	 */
	public String[][] dataValues;

	private frmClientOptionForm owner;

	BorderLayout borderLayout1 = new BorderLayout();
	JCheckBox optSameVersion = new JCheckBox();

	/**
	 * Stays null until the first listing; listServers keeps it so the next rebuild can remove the
	 * old table.
	 */
	JScrollPane ScrollPane = null;

	public frmFindServers() {
		try {
			jbInit();
			// Starting unticked makes the first listing show every server.
			optSameVersion.setSelected(false);
			setSize(800, 200);
			setLocation(200, 200);
			// The title changes only when listServers finishes, so it stays on "Please wait..."
			// after a failed fetch.
			setTitle("Please wait...");
			setVisible(true);
			
			// Get server list
			getServers();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public frmFindServers(frmClientOptionForm own) {
		this();
		// Assigned only after this() has fetched and listed the servers; it is read only in
		// valueChanged, after the user clicks a row.
		owner = own;
	}

	/**
	 * Get list of current servers
	 */
	private void getServers() {
		// Reset first so a failed fetch leaves an empty list rather than a previous one.
		dataValues = new String[0][0];
		
		NetworkClient2 conn = new NetworkClient2(40000);
		
		// connect, falling back to a local server
		try {
			conn.connect("lobby.serverlist.example");
		} catch (IOException ex) {
			try {
				conn.connect("127.0.0.1");
			} catch (IOException ex2) {
				// Returns without building a table; the window is hidden.
				JOptionPane.showMessageDialog(this, "Could not get a list of game servers.  Please ensure port 16384 is not blocked by a firewall.", "Error", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				return;
			}
		}

		// send request
		try {
			// The request is a byte, an int and a byte; flushing before the blocking readInt makes
			// sure the request is sent before waiting for the count.
			conn.getOutput().writeByte(3);
			conn.getOutput().writeInt(2);
			conn.getOutput().writeByte(1); 
			conn.getOutput().flush();
			int num = conn.getInput().readInt();
			// A negative count is rejected before the loop; zero gives an empty table.
			if (num < 0) {
				throw new IOException("Invalid server count: " + num);
			}
			ArrayList rows = new ArrayList();
			for (int i=0; i<num; i++) {
				// Each record is read from the stream in turn, so a failure partway through
				// discards the rows read so far and goes to the catch.
				GameDetails details = new GameDetails(2);
				details.read(conn.getInput());
				String[] row = new String[7];
				row[0] = details.game_name;
				row[1] = details.server_name;
				row[2] = "" + details.tot_players;
				row[3] = "" + details.max_players;
				row[4] = "" + details.version;
				row[5] = details.ip;
				row[6] = "" + details.port;
				rows.add(row);
			}
			// Converts the list into the array that JTable takes.
			dataValues = (String[][])rows.toArray(new String[rows.size()][]);
			// Sent only after every record has been read.
			conn.getOutput().writeByte(4); // end
			conn.getOutput().flush();
			listServers();
		} catch (IOException ex1) {
			JOptionPane.showMessageDialog(this, "Could not get a servers details.", "Error", JOptionPane.ERROR_MESSAGE);
			Client.HandleError(ex1);
			setVisible(false);
			return;
		} finally {
			// Runs on success, on failure and after the early return in the catch, so the
			// connection is closed every time.
			conn.close();
		}
	}

	/**
	 * Diplays the list of servers
	 */
	private void listServers() {
		// Clear old table
		if (ScrollPane != null) {
			// Without removing it, toggling the checkbox would add a second scroll pane to the
			// same layout area.
			getContentPane().remove(ScrollPane);
		}
		String[] columnNames = {
				"Game",
				"Server Name",
				"Tot Players",
				"Max Players",
				"Version",
				"IP Address",
				"Port"
		};
		
		// Two passes: the first counts the matching rows to size the array, the second copies
		// them. With versions "1.08", "1.07", "1.08" the count is 2 and rows 0 and 2 become
		// tmp_vals rows 0 and 1. Versions are compared as text, ignoring case.
		if (optSameVersion.isSelected()) {
			// copy the dataValues to a tmp, with only the correct version
			int n = 0;
			for (int i=0; i<dataValues.length; i++) {
				if (dataValues[i][4].equalsIgnoreCase("1.08")) {
					n++;
				}
			}
			String[][] tmp_vals = new String[n][7];
			n = 0;
			for (int i=0; i<dataValues.length; i++) {
				if (dataValues[i][4].equalsIgnoreCase("1.08")) {
					for (int x=0; x<7; x++) {
						tmp_vals[n][x] = dataValues[i][x];
					}
					n++;
				}
			}
			tblServers = new JTable(tmp_vals, columnNames);
		} else {
			// show all servers
			tblServers = new JTable(dataValues, columnNames);
		}
		
		ListSelectionModel selectionModel = tblServers.getSelectionModel();
		// Each rebuild creates a new table, so the listener must be attached again.
		selectionModel.addListSelectionListener(this);
		ScrollPane = new JScrollPane(tblServers);
		tblServers.setColumnSelectionAllowed(false);
		tblServers.setRowSelectionAllowed(true);

		getContentPane().add(ScrollPane, BorderLayout.CENTER);
		// pack resizes the window to fit the new table, replacing the 800 by 200 size set in the
		// constructor.
		pack();
        repaint();
        setTitle("Please select a server");
	}
	

	//Component initialization
	private void jbInit() throws Exception {
		getContentPane().setLayout(borderLayout1);
		optSameVersion.setText("Only show servers on the same version.");
		optSameVersion.addActionListener(new frmFindServers_optSameVersion_actionAdapter(this));
		this.getContentPane().add(optSameVersion, BorderLayout.SOUTH);
	}

	//Called when the user clicks on a row.
	public void valueChanged(ListSelectionEvent e) {
		// Skips the events fired while a selection is still changing, so only the final selection
		// is acted on.
		if (e.getValueIsAdjusting()) {
			return;
		}

		ListSelectionModel lsm = (ListSelectionModel)e.getSource();

		if (lsm.isSelectionEmpty()) {
			// no rows are selected
		} else {
			// With several rows selected the lowest one wins; values come from the table's own
			// model, so a filtered view maps to the correct server.
			selectedRow = lsm.getMinSelectionIndex();
			this.owner.txtServer.setText("" + tblServers.getModel().getValueAt(selectedRow, 5));
			this.owner.txtPort.setText("" + tblServers.getModel().getValueAt(selectedRow, 6));
			setVisible(false);
		}

	}

	public void optSameVersion_actionPerformed(ActionEvent e) {
		// Rebuilds from the cached dataValues; no new network request is made.
		listServers();
	}
}
