/*
 * Draws a short, wide plasma cylinder at bullet height 0.5 with additive blending. It is dimmer
 * than a bullet: dark red when untextured and light grey when textured.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

import ralnoren.client.TexLoader;

public class CBulletTrail extends CObject {
	
	private Cylinder cyl = new Cylinder(0, 0f, 0, 0.1f, 0.15f, 6, true);
	
	public CBulletTrail(int no, float x, float z, int y_ang, byte owner) {
		super(no, x, 0.5f, z, y_ang, owner);
	}
	

	/**
	 * Adds nothing to the inherited removal; unlike CBullet it keeps no count.
	 */
	public void remove() {
		super.remove();
	}


	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
		if (Canvas3D.texture_on == false) {
			gl.glColor4f(.5f, .15f, .15f, 1);
		} else {
			gl.glColor4f(.8f, .8f, .8f, 1);
		}
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.PLASMA1]);
		cyl.draw(gl, glu);
		gl.glDisable(GL.GL_BLEND);
	}


}
