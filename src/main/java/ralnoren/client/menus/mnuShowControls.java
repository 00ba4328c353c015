/*
 * A help menu that lists the game's key bindings as labels, with one "Exit" entry that closes it.
 */
package ralnoren.client.menus;

import ralnoren.client.Client;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

public final class mnuShowControls extends GLMenu 
{

	public mnuShowControls(Canvas3D canv) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		
		this.addMenuItem(new GLMenuLabel("These are the games controls"));
		this.addMenuItem(new GLMenuLabel("Movement: Keypad (2, 4, 6, 7, 8, 9)"));
		this.addMenuItem(new GLMenuLabel("Open Door: O"));
		this.addMenuItem(new GLMenuLabel("Shoot: Space"));
		this.addMenuItem(new GLMenuLabel("Select Next Unit: N"));
		this.addMenuItem(new GLMenuLabel("Select Previous Unit: P"));
		this.addMenuItem(new GLMenuLabel("Game Options: G"));
		this.addMenuItem(new GLMenuLabel("Unit Options: U"));
		this.addMenuItem(new GLMenuLabel("Toggle Autofire: A"));
		this.addMenuItem(new GLMenuLabel("Change Item: C"));
		this.addMenuItem(new GLMenuLabel("Change View Mode: M"));
		this.addMenuItem(new GLMenuLabel("Reload: R"));
		this.addMenuItem(new GLMenuLabel("Toggle Guard: S"));
		this.addMenuItem(new GLMenuLabel("Send Message: T"));
		this.addMenuItem(new GLMenuLabel("Wait: W"));
		this.addMenuItem(new GLMenuLabel("Toggle Shot Type: X"));
		this.addMenuItem(new GLMenuLabel("Zoom In/Out (only in map mode): + / -"));
		this.addMenuItem(new GLMenuLabel("Menu control: Arrow keys and Enter"));
		this.addMenuItem(new GLMenuSelect("Exit"));
		
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		// The comparison is case-sensitive and no other entry reacts, so the menu stays open until
		// "Exit" is chosen.
		if (menu_item.menu_text.equals("Exit")) {
			Client.removeMenu();
		}
		
	}
	

}
