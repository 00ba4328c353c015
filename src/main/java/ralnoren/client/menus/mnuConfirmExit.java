/*
 * A yes/no prompt shown before quitting: choosing "Yes" ends the client, and any choice closes the
 * menu.
 */
package ralnoren.client.menus;

import ralnoren.client.Client;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

public class mnuConfirmExit extends GLMenu {

	public mnuConfirmExit(Canvas3D canv) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		
		this.addMenuItem(new GLMenuLabel("Are you sure you wish to exit?"));
		this.addMenuItem(new GLMenuSelect("No"));
		this.addMenuItem(new GLMenuSelect("Yes"));
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		// Any entry other than "Yes" only closes the menu.
		if (menu_item.menu_text.equalsIgnoreCase("Yes")) {
			Client.QuitNow();
		}
		// Remove this menu
		Client.removeMenu();
	}
}
