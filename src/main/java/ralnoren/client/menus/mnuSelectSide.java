/*
 * An in-game menu that asks the player to join the attackers or the defenders, showing the free
 * slots for each side. The chosen side is stored on the local player, and the menu then closes.
 */
package ralnoren.client.menus;

import ralnoren.client.Client;
import ralnoren.client.QuadByte;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

public class mnuSelectSide extends GLMenu {
	
	/**
	 * The exact texts are kept so that menuItemSelected can tell which option was chosen.
	 */
	private String att_opt;
	private String def_opt;
	
	public mnuSelectSide(Canvas3D canv, QuadByte qbyte) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		// The attacker count comes from b minus a and the defender count from d minus c, each
		// passed through Functions.mod.
		int tot = qbyte.b - qbyte.a;
		tot = Functions.mod(tot);
		this.att_opt = "Attackers: " + tot + " free slots";
		// A count of 0 adds the CPU note to the option text.
		if (tot == 0) att_opt += " (CPU Controlled)";
		
		tot = qbyte.d - qbyte.c;
		tot = Functions.mod(tot);
		this.def_opt = "Defenders: " + tot + " free slots";
		if (tot == 0) def_opt += " (CPU Controlled)";

		this.addMenuItem(new GLMenuLabel("Please use the up/down arrow keys and enter to select your side:"));
		this.addMenuItem(new GLMenuSelect(att_opt));
		this.addMenuItem(new GLMenuSelect(def_opt));
		
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		// 0 = attackers, 1 = defenders
		if (menu_item.menu_text.equalsIgnoreCase(att_opt)) {
			Client.players.getThisPlayer().side = 0;
		} else {
			Client.players.getThisPlayer().side = 1;		
		}
		// Remove this menu
		Client.removeMenu();
	}
	

}
