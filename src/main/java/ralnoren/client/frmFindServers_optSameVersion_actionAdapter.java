/*
 * Routes each action event it gets to optSameVersion_actionPerformed on the frmFindServers passed
 * to its constructor.
 */
package ralnoren.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmFindServers_optSameVersion_actionAdapter implements ActionListener {
	private frmFindServers adaptee;

	frmFindServers_optSameVersion_actionAdapter(frmFindServers adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.optSameVersion_actionPerformed(e);
	}
}
