/*
 * An in-game menu that lets a unit set a grenade's timer and throw distance with two sliders and
 * then send a prime-and-throw command to the server. Selecting any entry closes the menu.
 */
package ralnoren.client.menus;

import java.io.IOException;

import ralnoren.client.C2SCommunication;
import ralnoren.client.Client;
import ralnoren.client.objects.CPlayerObject3D;
import ralnoren.server.items.SGrenadeCarried;

import quameno.opengl.Canvas3D;
import quameno.opengl.menu.GLMenu;
import quameno.opengl.menu.GLMenuItem;
import quameno.opengl.menu.GLMenuLabel;
import quameno.opengl.menu.GLMenuSelect;
import quameno.opengl.menu.GLMenuSlider;

public final class mnuGrenadeOptions extends GLMenu 
{
	private CPlayerObject3D trooper;
	private GLMenuSlider timer, distance;

	public mnuGrenadeOptions(Canvas3D canv, CPlayerObject3D un) {
		super(canv, Client.GL_FONT, 0, 1, 0);
		this.trooper = un;

		this.addMenuItem(new GLMenuLabel("Please choose grenade settings"));
		timer = new GLMenuSlider("Timer: ", 1, 40, 5);
		distance = new GLMenuSlider("Distance: ", 1, 20, 5);
		this.addMenuItem(timer);
		this.addMenuItem(distance);
		this.addMenuItem(new GLMenuSelect("Throw"));
		this.addMenuItem(new GLMenuSelect("Cancel"));
		
	}

	protected void menuItemSelected(GLMenuItem menu_item) {
		if (menu_item.menu_text.equalsIgnoreCase("Throw")) {
			// With too few action points the menu just closes and nothing is sent.
			if (trooper.getAPs() >= SGrenadeCarried.PRIME_AND_THROW_COST) {
				// The slider values are read only at the moment of throwing, so the last positions
				// chosen are the ones sent.
				int time = timer.getCurrentValue();
				int dist = distance.getCurrentValue();
				try {
					C2SCommunication.SendPrimeAndThrow(trooper, time, dist);
				} catch (IOException e) {
					Client.HandleError(e);
				}
			}
		}
		// Remove this menu
		Client.removeMenu();
	}
	

}
