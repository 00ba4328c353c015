package quameno.opengl.menu;

import java.awt.event.KeyEvent;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * One line of a GLMenu; the menu sets menu and font when the item is added.
 */
public abstract class GLMenuItem {

	public String menu_text;
	/**
	 * Null until the menu adds the item, so draw and isSelected need the item added first.
	 */
	protected GLMenu menu;
	protected int font;
	protected boolean selectable;

	public GLMenuItem(String text, boolean selectable) {
		this.menu_text = text;
		this.selectable = selectable;
	}

	public abstract void draw(Canvas3D canvas, GL gl, GLU glu, int font, int x, int y);

	public abstract void itemSelected();

	/**
	 * Keys other than those that move between items; ignored unless an item overrides this.
	 */
	public void receivedChar(KeyEvent e) {
	}

	/**
	 * Compared by identity, not by text.
	 */
	public boolean isSelected() {
		return menu.getCurrentMenuItem() == this;
	}

}
