/*
 * Builds the in-game options menu drawn on the 3D canvas and acts on the chosen entry by comparing
 * its text, ignoring case.
 */
package ralnoren.client.menus;

import java.io.IOException;

import ralnoren.client.C2SCommunication;
import ralnoren.client.Client;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

public class mnuGameOptions extends GLMenu {

	public mnuGameOptions(Canvas3D canv) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		
		this.addMenuItem(new GLMenuLabel("Game options"));
		this.addMenuItem(new GLMenuSelect("Play against the CPU"));
		this.addMenuItem(new GLMenuSelect("Show controls"));
		this.addMenuItem(new GLMenuSelect("Exit"));
		this.addMenuItem(new GLMenuSelect("Cancel"));
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		// Remove this menu
		Client.removeMenu();
		// The menu is removed before any branch runs, so a follow-up menu from showMenu takes its
		// place, and Cancel, which matches no branch, just closes it.
		if (menu_item.menu_text.equalsIgnoreCase("Play against the CPU")) {
			try {
				C2SCommunication.SendPlayAgainstCPU();
			} catch (IOException e) {
				// A failed send is handed to the client's error handler instead of escaping the
				// menu callback.
				Client.HandleError(e);
			}
		} else if (menu_item.menu_text.equalsIgnoreCase("Show controls")) {
			Client.showMenu(new mnuShowControls(canvas));
		} else if (menu_item.menu_text.equalsIgnoreCase("Exit")) {
			Client.showMenu(new mnuConfirmExit(canvas));
		}
	}
}
