/*
 * Keeps an ordered list of menu items and tracks the current one, passing key presses and
 * selection to it. nextItem and prevItem wrap around the list and skip unselectable items. draw
 * stacks the items vertically around the canvas centre between startTextMode and finishTextMode.
 * Subclasses supply menuItemSelected.
 */
package quameno.opengl.menu;

import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Vector;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

public abstract class GLMenu {
	
	private static final int MENU_LINE_SIZE = 30;
	private static final float DESELECT_MOD = 0.6f;
	
	private Vector menu_items = new Vector();
	protected Canvas3D canvas;
	private GLMenuItem current_item;
	private boolean default_item_selected = false;
	private int font;
	/**
	 * The selected colour is kept as given; the deselected colour is each component scaled by
	 * DESELECT_MOD, so red 1.0 dims to 0.6.
	 */
	private float sr, sg, sb, dr, dg, db;
	
	public GLMenu(Canvas3D canv, int font, float r, float g, float b) {
		this.canvas = canv;
		this.font = font;
		sr = r; sg = g; sb = b;
		this.dr = r * DESELECT_MOD;
		this.dg = g * DESELECT_MOD;
		this.db = b * DESELECT_MOD;
	}
	
	public void setSelectedColour(GL gl) {
		gl.glColor3f(sr, sg, sb);
	}
	
	public void setDeselectedColour(GL gl) {
		gl.glColor3f(dr, dg, db);
	}

	public void addMenuItem(GLMenuItem item) {
		this.menu_items.add(item);
		item.menu = this;
		item.font = font;
		// Only the first selectable item added becomes current; items added later leave it
		// unchanged.
		if (default_item_selected == false && item.selectable) {
			default_item_selected = true;
			current_item = item;
		}

	}

	public void nextItem() {
		int selected_item = menu_items.indexOf(this.current_item);
		// If current_item is null or not in the list, indexOf gives -1, so the scan starts at
		// index 0. Unselectable items such as labels are stepped over.
		do {
			selected_item++;
			if (selected_item >= menu_items.size()) {
				selected_item = 0;
			}
			current_item = (GLMenuItem)menu_items.get(selected_item);
		} while (current_item.selectable == false);
	}

	
	public void prevItem() {
		int selected_item = menu_items.indexOf(current_item);
		do {
			selected_item--;
			if (selected_item < 0) {
				selected_item = menu_items.size()-1;
			}
			current_item = (GLMenuItem)menu_items.get(selected_item);
		} while (current_item.selectable == false);
	}
	
	
	protected abstract void menuItemSelected(GLMenuItem item);

	
	public void receivedChar(KeyEvent e) {
		this.current_item.receivedChar(e);
	}

	protected GLMenuItem getCurrentMenuItem() {
		return this.current_item;
	}
	

	public void selectCurrentItem() {
		this.current_item.itemSelected();
	}
	
	
	/**
	 * An index that points at an unselectable item is ignored, and the current item stays as it
	 * was.
	 */
	public void highlightItem(int no) {
		GLMenuItem item = (GLMenuItem)menu_items.get(no);
		if (item.selectable) {
			this.current_item = item;
		}
	}
	
	public void draw(GL gl, GLU glu, int x) {
		canvas.startTextMode(gl, glu);
		Enumeration enumr = menu_items.elements();
		// Centres the block: with 7 items at height 600, y starts at 300 - 3*30 = 210, because
		// integer division drops the odd half line.
		int y = (canvas.getHeight()/2) - (menu_items.size()/2*MENU_LINE_SIZE);
		while (enumr.hasMoreElements()) {
			GLMenuItem opt = (GLMenuItem)enumr.nextElement();
			opt.draw(this.canvas, gl, glu, font, x, y);
			y += MENU_LINE_SIZE;
		}
		canvas.finishTextMode(gl);
	}

	
	public boolean shouldBeDrawn() {
		return true;
	}
	
	public void setCurrentItem(GLMenuItem item) {
		this.current_item = item;
	}
	
	public int getIndexOfMenuItem(GLMenuItem item) {
		return menu_items.indexOf(item);
	}

	
	
}
