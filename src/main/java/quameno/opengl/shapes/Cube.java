/*
 * Draws a textured box centred on a stored position as one GL_QUADS batch, mapping each face to
 * the full 0..1 texture square. draw translates to the centre, emits the faces, then applies the
 * opposite translation, so the caller's matrix is put back without a push or pop.
 */
package quameno.opengl.shapes;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

public class Cube {

	private float x, y, z, height;
	private float half_l, half_w, half_height;
	private boolean show_bottom;
	
	public Cube(float x, float y, float z, float size, boolean bottom) {
		this(x, y, z, size, size, size, bottom);
	}
	
	public Cube(float x, float y, float z, float l, float w, float h, boolean bottom) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.height = h;
		this.show_bottom = bottom;
		// Half extents make the vertices span ±w/2 on x, ±h/2 on y and ±l/2 on z. For example, l=4
		// and w=2 give x in [-1,1] and z in [-2,2].
		this.half_w = w/2;
		this.half_l = l/2;
		this.half_height = this.height/2;
	}

	
	public void draw(GL gl, GLU glu) {
		gl.glTranslatef(x, y, z);

		gl.glBegin(GL.GL_QUADS);	
		// BACK
		gl.glTexCoord2f(0.0f, 0.0f);
		// The back face lies at z = -half_l, and texture v=0 is paired with its top edge at y =
		// +half_height.
		gl.glVertex3f(-half_w, half_height, -half_l);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f( half_w, half_height, -half_l);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f( half_w, -half_height, -half_l);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f(-half_w, -half_height, -half_l);
		
		// RIGHT
		gl.glTexCoord2f(0.0f, 0.0f);
		gl.glVertex3f( half_w, half_height, -half_l);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f( half_w, half_height, half_l);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f( half_w, -half_height, half_l);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f( half_w, -half_height, -half_l);

		// FRONT
		gl.glTexCoord2f(0.0f, 0.0f);
		gl.glVertex3f( half_w, half_height, half_l);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f(-half_w, half_height, half_l);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f(-half_w, -half_height, half_l);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f( half_w, -half_height, half_l);


		// LEFT
		gl.glTexCoord2f(0.0f, 0.0f);
		// The left face lists its texture corners in a different order from the other faces, so
		// its image is laid out differently from theirs.
		gl.glVertex3f(-half_w, half_height, half_l);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f(-half_w, half_height, -half_l);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f(-half_w, -half_height, -half_l);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f(-half_w, -half_height, half_l);

		// TOP
		gl.glTexCoord2f(0.0f, 0.0f);
		gl.glVertex3f(-half_w, half_height, -half_l);
		gl.glTexCoord2f(1.0f, 0.0f);
		gl.glVertex3f(-half_w, half_height, half_l);
		gl.glTexCoord2f(1.0f, 1.0f);
		gl.glVertex3f( half_w, half_height, half_l);
		gl.glTexCoord2f(0.0f, 1.0f);
		gl.glVertex3f( half_w, half_height, -half_l);

		// The bottom face is emitted only when the constructor's bottom flag was true.
		if (show_bottom) {
		// BOTTOM
			gl.glTexCoord2f(0.0f, 0.0f);
			gl.glVertex3f(-half_w, -half_height, -half_l);
			gl.glTexCoord2f(1.0f, 0.0f);
			gl.glVertex3f( half_w, -half_height, -half_l);
			gl.glTexCoord2f(1.0f, 1.0f);
			gl.glVertex3f( half_w, -half_height, half_l);
			gl.glTexCoord2f(0.0f, 1.0f);
			gl.glVertex3f(-half_w, -half_height, half_l);
		}
		gl.glEnd();
		gl.glTranslatef(-x, -y, -z);
		
	}


}
