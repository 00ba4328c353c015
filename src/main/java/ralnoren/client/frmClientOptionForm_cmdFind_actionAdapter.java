/*
 * Routes each action event it gets to the cmdFind_actionPerformed handler of the
 * frmClientOptionForm passed to its constructor, so that form can react to the button without
 * implementing ActionListener itself.
 */
package ralnoren.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class frmClientOptionForm_cmdFind_actionAdapter implements ActionListener {
	private frmClientOptionForm adaptee;

	frmClientOptionForm_cmdFind_actionAdapter(frmClientOptionForm adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cmdFind_actionPerformed(e);
	}
}
