/*
 * Represents a fired bullet. Construction plays a laser sound chosen by owner and raises a static
 * count, which remove() lowers again, so IsBullets reports whether any bullet is still live. draw
 * renders an additively blended plasma cylinder at height 0.5.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

public class CBullet extends CObject {
	
	private Cylinder cyl = new Cylinder(0, 0f, 0, 0.06f, 0.4f, 6, true);
	/**
	 * Shared by all instances; it balances only if remove() runs once for each bullet constructed.
	 */
	private static int no_of_bullets = 0;
	
	public CBullet(int no, float x, float z, int y_ang, byte owner) {
		super(no, x, 0.5f, z, y_ang, owner);
		// The sound file name comes from owner+1: owner 0 plays laser1.wav and owner 1 plays
		// laser2.wav.
		Client.sfx.playSound("./data/sounds/laser" + (owner+1) + ".wav");

		no_of_bullets++;
	}
	

	public void remove() {
		super.remove();

		no_of_bullets--;
	}

	
	public static boolean IsBullets() {
		if (no_of_bullets > 0) {
			return true;
		} else {
			return false;
		}

	}
	
	
	
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		gl.glEnable(GL.GL_BLEND);
		// GL_ONE/GL_ONE adds the bullet's colour onto whatever is behind it. Blending is switched
		// off again after drawing so later objects are not blended.
		gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
		if (Canvas3D.texture_on == false) {
			gl.glColor3f(1f, 0.3f, 0.3f);
		} else {
			gl.glColor3f(1f, 1f, 1f);
		}
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.PLASMA1]);
		cyl.draw(gl, glu);
		gl.glDisable(GL.GL_BLEND);
	}


}
