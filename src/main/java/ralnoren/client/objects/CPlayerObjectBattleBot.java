/*
 * Battle bot drawn as a blue box 0.3 wide and 0.9 tall with a thin barrel pointing along -z,
 * shaded with three blues computed once in the constructor. It passes a movement cost of 10 and a
 * collision radius of 0.15 to CPlayerObject3D, so each step costs 0.6 APs before armour
 * adjustment.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;

import ralnoren.client.TexLoader;

public class CPlayerObjectBattleBot extends CPlayerObject3D {	
	
	public static final float HEIGHT = .9f;
	private float r, g, b;
	private float rd, gd, bd;
	private float rdd, gdd, bdd;
	
	/********************************************************************/
	public CPlayerObjectBattleBot(int no, float x, float z, int y_ang, byte side) throws IOException {
		super(no, x, HEIGHT, z, y_ang, side, true, 10.0f, 0.15f);
		
		// Three shades of blue (twice darker, once darker and plain) are converted from 0 to 255
		// values into the 0 to 1 floats that glColor3f takes.
		Color col1 = Color.BLUE.darker().darker();
		this.rdd = col1.getRed()/255f;
		this.gdd = col1.getGreen()/255f;
		this.bdd = col1.getBlue()/255f;

		col1 = Color.BLUE.darker();
		this.rd = col1.getRed()/255f;
		this.gd = col1.getGreen()/255f;
		this.bd = col1.getBlue()/255f;

		col1 = Color.BLUE;
		this.r = col1.getRed()/255f;
		this.g = col1.getGreen()/255f;
		this.b = col1.getBlue()/255f;

	}

	
	/*************************************************************/
	public void draw(GL gl, GLU glu) {
		super.moveToPosition(gl);
		// The texture is bound only when texturing is on; colours are set either way.
		if (Canvas3D.texture_on)
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);

		// Moves down by HEIGHT so the faces below can span y from 0 to HEIGHT.
		gl.glTranslatef(0, -CPlayerObjectBattleBot.HEIGHT, 0);
		
		// Sides
		float half_width = 0.15f;
		float height = CPlayerObjectBattleBot.HEIGHT;
		// This face lies at z = -half_width, the same side the barrel points to.
		gl.glColor3f(this.r, this.g, this.b);
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(-half_width, height, -half_width);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(half_width, height, -half_width);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(half_width, 0, -half_width);
		gl.glTexCoord2f(0f, 1f);gl.glVertex3f(-half_width, 0, -half_width);
		gl.glEnd();

		// The +x face gets the darkest shade, so neighbouring sides differ in colour.
		gl.glColor3f(this.rdd, this.gdd, this.bdd);
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(half_width, height, -half_width);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(half_width, height, half_width);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(half_width, 0, half_width);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(half_width, 0, -half_width);
		gl.glEnd();

		// The +z face uses the middle shade.
		gl.glColor3f(this.rd, this.gd, this.bd);
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(half_width, height, half_width);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(-half_width, height, half_width);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(-half_width, 0, half_width);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(half_width, 0, half_width);
		gl.glEnd();
		
		// The -x face reuses plain blue, and the top below also keeps this colour because no new
		// colour is set before it.
		gl.glColor3f(this.r, this.g, this.b);
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(-half_width, height, half_width);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(-half_width, height, -half_width);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(-half_width, 0, -half_width);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(-half_width, 0, half_width);
		gl.glEnd();
		
		// Top
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(-half_width, height, -half_width);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(-half_width, height, half_width);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(half_width, height, half_width);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(half_width, height, -half_width);
		gl.glEnd();
		
		// With texturing on, the barrel keeps the plain blue set last; without it, the barrel uses
		// the middle shade.
		if (!Canvas3D.texture_on) {
			gl.glColor3f(this.rd, this.gd, this.bd);
		}
		
		// Barrel.
		gl.glBegin(GL.GL_QUADS);
		// The barrel is a 0.1 high quad in the x = 0 plane running from the centre to z = -0.3. It
		// is emitted twice with opposite winding, so it stays visible whichever winding is culled.
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(0, height-.1f, 0);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(0, height, 0);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(0, height, -half_width*2);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(0, height-.1f, -half_width*2);
		gl.glEnd();
		gl.glBegin(GL.GL_QUADS);
		gl.glTexCoord2f(0f, 0f); gl.glVertex3f(0, height-.1f, -half_width*2);
		gl.glTexCoord2f(1f, 0f); gl.glVertex3f(0, height, -half_width*2);
		gl.glTexCoord2f(1f, 1f); gl.glVertex3f(0, height, 0);
		gl.glTexCoord2f(0f, 1f); gl.glVertex3f(0, height-.1f, 0);
		gl.glEnd();
		

	}


}
