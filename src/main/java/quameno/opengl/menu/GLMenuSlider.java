package quameno.opengl.menu;

import java.awt.event.KeyEvent;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

/**
 * A number between min and max; left lowers it and right raises it by one, stopping at the ends.
 */
public class GLMenuSlider extends GLMenuItem {

	/**
	 * Keys never move value outside min..max, nor further away from that range.
	 */
	private int min, max, value;

	public GLMenuSlider(String text, int min, int max, int start) {
		super(text, true);
		this.min = min;
		this.max = max;
		this.value = start;
	}

	public int getCurrentValue() {
		return this.value;
	}

	/**
	 * Nothing happens; the value is read by the menu when another item is chosen.
	 */
	public void itemSelected() {
	}

	public void receivedChar(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			// E.g. with min 0 and value 0, left leaves it at 0.
			if (this.value > min) {
				this.value--;
			}
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (this.value < max) {
				this.value++;
			}
		}
	}

	public void draw(Canvas3D canvas, GL gl, GLU glu, int font, int x, int y) {
		if (isSelected()) {
			menu.setSelectedColour(gl);
		} else {
			menu.setDeselectedColour(gl);
		}
		// The value is appended directly, so the text supplies its own spacing, e.g. "Volume: "
		// shows "Volume: 5".
		canvas.writeString(gl, x, y, font, (isSelected() ? "> " : "") + this.menu_text + this.value);
	}

}
