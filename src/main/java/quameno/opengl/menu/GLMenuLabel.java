/*
 * A menu line that cannot be selected; it always draws its text in the menu's deselected colour
 * and does nothing when selected.
 */
package quameno.opengl.menu;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

public class GLMenuLabel extends GLMenuItem {

	public GLMenuLabel(String text) {
		super(text, false);
	}

	
	public void draw(Canvas3D canvas, GL gl, GLU glu, int font, int x, int y) {
		this.menu.setDeselectedColour(gl); 
		canvas.writeString(gl, x, y, font, menu_text);
	}

	
	public void itemSelected() {
	}

}
