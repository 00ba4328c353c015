/*
 * Draws a yellow, fully opaque cylinder as a marker, placed 3 units up, and it always asks to be
 * drawn.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.shapes.Cylinder;

public class CTestMarker extends CObject {
	
	private Cylinder cyl;
	
	public CTestMarker(int id, float x, float z) {
		super(id, x, 3f, z, 0, (byte)-1);
		
		cyl = new Cylinder(0, 0, 0, 0.1f, 3, 8, false);
		
	}
	
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);

		gl.glColor4f(1f, 1f, 0f, 1f);

		cyl.draw(gl, glu);
		
	}
	
	public boolean shouldBeDrawn() {
		return true;
	}


	
}
