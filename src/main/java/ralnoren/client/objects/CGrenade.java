/*
 * Draws a grenade as a small sphere of radius 0.07, raised 0.14 above its position, using the
 * barrel texture.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;

public class CGrenade extends CObject {
	
	public CGrenade(int no, float x, float z, byte owner) {
		super(no, x, 0, z, 0, owner);
	}
	

	public boolean shouldBeDrawn() {
		// A grenade whose owner matches this player's side is always drawn; any other falls back
		// to the inherited visibility rule.
		if (this.getOwner() == Client.players.getThisPlayer().side) {
			return true;
		} else {
			return super.shouldBeDrawn();
		}
	}

	
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		gl.glTranslatef(0, 0.14f, 0);
		if (Canvas3D.texture_on == false) {
			gl.glColor3f(1f, 0.3f, 0.3f);
		} else {
			gl.glColor3f(.5f, .5f, .5f);
		}
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.BARREL]);
		glu.gluSphere(Canvas3D.quadratic, 0.07f, 32, 32);
	}


}
