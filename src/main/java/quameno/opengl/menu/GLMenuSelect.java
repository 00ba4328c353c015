/*
 * A selectable line that the menu draws in its highlight colour with a "> " marker while it is
 * current, and in the normal colour otherwise.
 */
package quameno.opengl.menu;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * A choice; selecting it hands it to the menu's menuItemSelected.
 */
public class GLMenuSelect extends GLMenuItem {

	public GLMenuSelect(String text) {
		super(text, true);
	}

	public void itemSelected() {
		menu.menuItemSelected(this);
	}

	public void draw(Canvas3D canvas, GL gl, GLU glu, int font, int x, int y) {
		if (isSelected()) {
			menu.setSelectedColour(gl);
		} else {
			menu.setDeselectedColour(gl);
		}
		// The marker goes before the text, so the current line shifts right.
		canvas.writeString(gl, x, y, font, (isSelected() ? "> " : "") + this.menu_text);
	}

}
