/*
 * A menu with no entries whose selection handler does nothing.
 */
package ralnoren.client.menus;

import ralnoren.client.Client;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;

public class mnuSelectServer extends GLMenu {
	
	public mnuSelectServer(Canvas3D canv) {
		super(canv, Client.GL_FONT, 0, 1, 0);
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
	}
	

}
