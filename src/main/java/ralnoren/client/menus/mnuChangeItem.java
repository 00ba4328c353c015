/*
 * An in-game menu that lists the unit's carried items by name and makes the chosen one its current
 * item. The constructor builds one select entry per item and highlights the one already in use; on
 * selection the menu finds the item again by name and closes.
 */
package ralnoren.client.menus;

import java.io.IOException;
import java.util.ListIterator;

import ralnoren.client.CItemCarried;
import ralnoren.client.Client;
import ralnoren.client.objects.CPlayerObject3D;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;

/** 
 * Menu for choosing which item to move to hands
 */
public final class mnuChangeItem extends GLMenu 
{
	private CPlayerObject3D unit;

	public mnuChangeItem(Canvas3D canv, CPlayerObject3D un) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		this.unit = un;

		// Add choices
		this.addMenuItem(new GLMenuLabel("Please choose an item to use:"));
		ListIterator enumr = unit.getItemsEnumeration();
		while (enumr.hasNext()) {
			CItemCarried item = (CItemCarried)enumr.next();
			GLMenuItem i = new GLMenuSelect(item.name);
			this.addMenuItem(i);

			// Find the current hand item
			if (item == un.getCurrentItem()) {
				this.setCurrentItem(i);
			}
		}
		this.addMenuItem(new GLMenuSelect("Cancel"));

	}

	protected void menuItemSelected(GLMenuItem menu_item) 
	{
		// An item whose name is "Cancel" in any case would also be treated as cancel here.
		if (!menu_item.menu_text.equalsIgnoreCase("Cancel")) 
		{
			//Find this item
			try
			{
				ListIterator enumr = unit.getItemsEnumeration();
				while (enumr.hasNext()) {
					CItemCarried item = (CItemCarried)enumr.next();
					// Matching ignores case and stops at the first hit, so among items with the
					// same name the first one is chosen.
					if (item.name.equalsIgnoreCase(menu_item.menu_text)) {
						unit.setCurrentItem(item);
						break;
					}
				}
			}
			catch (IOException ex)
			{
				// The menu is still removed after an error.
				Client.HandleError(ex);
			}
		}

		// Remove this menu
		Client.removeMenu();
	}
	

}
