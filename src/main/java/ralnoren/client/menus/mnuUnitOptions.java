/*
 * Builds the options menu for one selected unit and, like the game options menu, removes itself
 * before acting on the chosen entry's text.
 */
package ralnoren.client.menus;

import java.io.IOException;

import ralnoren.client.C2SCommunication;
import ralnoren.client.Client;
import ralnoren.client.objects.CPlayerObject3D;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

public class mnuUnitOptions extends GLMenu {

	/**
	 * Kept so that the Change item submenu is opened for the same unit.
	 */
	private CPlayerObject3D unit;

	public mnuUnitOptions(Canvas3D canv, CPlayerObject3D un) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		this.unit = un;
		
		// The title is built once here, from the unit's name at construction time.
		this.addMenuItem(new GLMenuLabel("Unit options: " + unit.name));
		this.addMenuItem(new GLMenuSelect("Change item"));
		this.addMenuItem(new GLMenuSelect("Deselect unit"));
		this.addMenuItem(new GLMenuSelect("Cancel"));
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		// Remove this menu
		Client.removeMenu();
		// Cancel matches no branch, so choosing it only closes the menu.
		if (menu_item.menu_text.equalsIgnoreCase("Change item")) {
			Client.showMenu(new mnuChangeItem(canvas, unit));
		} else if (menu_item.menu_text.equalsIgnoreCase("Deselect unit")) {
			try {
				// Deselection goes to the server; a send failure is passed to the client's error
				// handler.
				C2SCommunication.SendDeselectCurrentUnit();
			} catch (IOException e) {
				Client.HandleError(e);
			}
		}
	}
}
