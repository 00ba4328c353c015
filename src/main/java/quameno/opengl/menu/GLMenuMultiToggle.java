/*
 * A selectable menu item that cycles through option strings, with option_selected holding the
 * index of the one shown. Selecting it or pressing right advances the index and wraps to 0;
 * pressing left steps back and wraps to the last option.
 */
package quameno.opengl.menu;

import java.awt.event.KeyEvent;
import java.util.ArrayList;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

public class GLMenuMultiToggle extends GLMenuItem {

	private int option_selected = 0;
	private ArrayList options = new ArrayList();
	
	public GLMenuMultiToggle(String text) {
		super(text, true);
	}

	
	/**
	 * An option added later as selected replaces an earlier choice; if none is marked, index 0
	 * stays chosen.
	 */
	public void addOption(String text, boolean selected) {
		this.options.add(text);
		if (selected) {
			option_selected = options.size() - 1;
		}
	}
	
	
	public int getSelectedOption() {
		return this.option_selected;
	}
	

	public void itemSelected() {
		this.option_selected++;
		if (this.option_selected >= options.size()) {
			this.option_selected = 0;
		}
	}

	
	public void receivedChar(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			this.option_selected--;
			if (this.option_selected < 0) {
				this.option_selected = options.size()-1;
			}
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			this.itemSelected();
		}
	}


	public void draw(Canvas3D canvas, GL gl, GLU glu, int font, int x, int y) {
		if (isSelected()) {
			menu.setSelectedColour(gl);
		} else {
			menu.setDeselectedColour(gl);
		}
		// With no options, index 0 is out of range, so nothing is drawn.
		if (this.option_selected >= 0 && this.option_selected < this.options.size()) {
			String line = (isSelected() ? "> " : "") + this.menu_text + "  " + this.options.get(this.option_selected);
			canvas.writeString(gl, x, y, font, line);
		}
	}

}
