/*
 * Draws a fixed barrel as a ten-sided cylinder with the barrel texture. It is tinted purple when
 * texturing is off and a neutral grey when texturing is on.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

import ralnoren.client.TexLoader;

public class CBarrel extends CObject {
	
	private Cylinder cyl = new Cylinder(0, 0.6f, 0, 0.25f, 0.6f, 10, false);
	
	public CBarrel(int no, float x, float z) {
		// The barrel sits at ground height y = 0 with angle 0 and owner -1.
		super(no, x, 0, z, 0, (byte)-1);
	}
	
	
	public void draw(GL gl, GLU glu) {
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.BARREL]);
		if (Canvas3D.texture_on == false) {
			gl.glColor3f(.59f, .066f, 1f);
		} else {
			gl.glColor3f(.5f, .5f, .5f);
		}
		
		super.moveToPosition(gl);
		cyl.draw(gl, glu);
	}


}
