/*
 * Simulates an explosion as a burst of shards. ExplosionFactory creates the requested number of
 * shards at one point and plays a sound for big blasts. Each process call moves a shard by its
 * fixed random step, and the shard removes itself once its step budget is spent. Each shard is
 * drawn as two crossed textured triangles with additive blending.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

public class CExplosion extends CObject implements IClientControlled {

	private static final float SIZE = 0.3f;
	private static final float SHARD_SPEED = 0.05f;
	/**
	 * Per-tick velocity; each component is drawn once from the range -SHARD_SPEED to SHARD_SPEED.
	 */
	private float off_x, off_y, off_z;
	/**
	 * A random spin applied to both triangles when drawing.
	 */
	private int angle = Functions.rnd(0, 360);
	public int move_count = 0;
	/**
	 * Number of ticks before removal: dist / 0.05, truncated, so dist 2 gives 40.
	 */
	public int max_moves;

	public static void ExplosionFactory(float x, float z, int shards, int size) throws IOException {
		for (int e=0 ; e<shards ; e++) {
			new CExplosion(x, z, size);
		}
		// Only blasts of size 5 or more play the explosion sound; smaller ones are silent.
		if (size >= 5) {
			Client.sfx.playSound("./data/sounds/explosion1.wav");
		}
	}


	private CExplosion(float x, float z, int dist) throws IOException {
		super(-1, x, 0, z, 0, (byte)-1);
				
		max_moves = (int)(dist / SHARD_SPEED);
		
		this.x_pos = x;
		this.z_pos = z;
		// Shards start at height 0.5 rather than the 0 passed to super.
		this.y_pos = 0.5f;
		off_x = Functions.rndFloat(-SHARD_SPEED, SHARD_SPEED);
		off_y = Functions.rndFloat(-SHARD_SPEED, SHARD_SPEED);
		off_z = Functions.rndFloat(-SHARD_SPEED, SHARD_SPEED);

	}

	
	public void process() {
		x_pos += off_x;
		y_pos += off_y;
		z_pos += off_z;
		
		move_count++;
		// The test uses >, so a shard takes max_moves + 1 steps: with max_moves 40 it is removed
		// on the 41st call.
		if (move_count > max_moves) {
			remove();
		}
	}

	
	/**
	 * Overrides the inherited visibility decision so that shards are drawn wherever they are.
	 */
	public boolean shouldBeDrawn() {
		return true;
	}


	public void draw(GL gl, GLU glu) {
		if (Client.superfast3d) return;

		moveToPosition(gl);
		gl.glEnable(GL.GL_BLEND);
		gl.glBlendFunc(GL.GL_ONE, GL.GL_ONE);
		if (Canvas3D.texture_on == false) {
			// Untextured shards flicker: red stays at 1 while green and blue are re-rolled between
			// 0 and 0.6 on every frame.
			gl.glColor3f(1f, Functions.rndFloat(0f, 0.6f), Functions.rndFloat(0f, 0.6f));
		} else {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.STAR]);
		gl.glRotatef(angle, 1, 1, 1);
		gl.glBegin(GL.GL_TRIANGLES);
		gl.glTexCoord2f(0, 0); gl.glVertex3f(-SIZE/2, SIZE, -SIZE/2);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(SIZE/2, SIZE, -SIZE/2);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(SIZE/2, 0, -SIZE/2);
		gl.glEnd();
		// The second triangle is turned 90° about x, so the shard is seen from more angles.
		gl.glRotatef(90, 1, 0, 0);
		gl.glBegin(GL.GL_TRIANGLES);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(-SIZE/2, SIZE, -SIZE/2);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(SIZE/2, SIZE, -SIZE/2);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(SIZE/2, 0, -SIZE/2);
		gl.glEnd();
		gl.glDisable(GL.GL_BLEND);
	}


}
