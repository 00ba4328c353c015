/*
 * Renders an attacker's computer square as a box 0.8 high filling its unit cell. The given texture
 * covers the four sides, and also the top unless the camera is locked to a trooper. A ceiling quad
 * at height 1 follows, drawn darker when the square is damaged. Drawing translates to the cell
 * corner first and back at the end, leaving the caller's matrix unchanged. The protected
 * constructor lets a subclass reuse this drawing with another type and texture.
 */
package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.opengl.Canvas3D;

/**
 * Represents a square on the game area.
 *
 */
public class CMapSquareAttackersComputer extends CMapSquare {
	
	private static final float HEIGHT = 0.8f;
	/**
	 * Index into Canvas3D.textures.textures, fixed for each instance.
	 */
	private final int texture;

	/**
	 * Constructor
	 * @param x_pos 
	 * @param z_pos 
	 */
	public CMapSquareAttackersComputer(byte x_pos, byte z_pos) {
		this(x_pos, z_pos, SMapSquare.ATTACKER_COMPUTER, TexLoader.ATTACKERS_COMPUTER);
	}


	protected CMapSquareAttackersComputer(byte x_pos, byte z_pos, byte type, int tex) {
		super(x_pos, z_pos, type);
		texture = tex;
	}

	
	public void draw(GL gl, GLU glu) {
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[texture]);

		// After this translate, cell (x, z) spans x to x+1 and z to z+1 in world units.
		gl.glTranslatef(x, 0, z);

		if (Canvas3D.texture_on == false) {
			gl.glColor3f(0, 1, 1);
		} else {
			gl.glColor3f(.5f, .5f, .5f);
		}
		
		// Four side faces, each listed from top to bottom, going around the box.
		gl.glBegin(GL.GL_QUADS);

		gl.glTexCoord2f(0, 0); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 0);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 0);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 0, 0);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 0, 0);

		gl.glTexCoord2f(0, 0); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 0);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 1);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 0, 1);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(1, 0, 0);

		gl.glTexCoord2f(0, 0); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 1);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 1);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(0, 0, 1);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(1, 0, 1);

		gl.glTexCoord2f(0, 0); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 0);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(0, 0, 0);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(0, 0, 1);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 1);

		// The top face at HEIGHT is left out while the camera is locked to a trooper.
		if (Client.camera.isLockedToTrooper() == false) {
			gl.glTexCoord2f(0, 0); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 1);
			gl.glTexCoord2f(1, 0); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 1);
			gl.glTexCoord2f(1, 1); gl.glVertex3f(1, CMapSquareAttackersComputer.HEIGHT, 0);
			gl.glTexCoord2f(0, 1); gl.glVertex3f(0, CMapSquareAttackersComputer.HEIGHT, 0);
		}

		gl.glEnd();

		// Untextured, the ceiling uses the same cyan. Textured, it switches to the ceiling
		// texture, with grey dropping from 0.5 to 0.3 when the square is damaged.
		if (Canvas3D.texture_on == false) {
			gl.glColor3f(0, 1, 1);
		} else {
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.CEILING]);
			if (damaged == false) {
				gl.glColor3f(.5f, .5f, .5f);
			} else {
				gl.glColor3f(.3f, .3f, .3f);
			}
		}

		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0, 0); gl.glVertex3f(0, 1, 1);
		gl.glTexCoord2f(1, 0); gl.glVertex3f(0, 1, 0);
		gl.glTexCoord2f(1, 1); gl.glVertex3f(1, 1, 0);
		gl.glTexCoord2f(0, 1); gl.glVertex3f(1, 1, 1);
		gl.glEnd();

		// Undoes the translate above; without it, every later object would be shifted by this
		// cell's offset.
		gl.glTranslatef(-x, 0, -z);
	}


}
