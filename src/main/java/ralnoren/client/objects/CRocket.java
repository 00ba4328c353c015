package ralnoren.client.objects;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import quameno.opengl.Canvas3D;
import quameno.opengl.shapes.Cylinder;

import ralnoren.client.TexLoader;

public class CRocket extends CObject {
	
	private Cylinder cyl;
	
	public CRocket(int id, float x, float z, int angle, byte side) {
		super(id, x, 0.7f, z, angle, side);
		
		cyl = new Cylinder(0, 0, 0, 0.1f, 0.35f, 6, true);
		
	}
	
	
	public void draw(GL gl, GLU glu) {
		// Grey colour with the PLASMA1 texture; the cylinder is built around the object's origin.
		super.moveToPosition(gl);

		gl.glColor3f(0.5f, 0.5f, 0.5f);

		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.PLASMA1]);
		cyl.draw(gl, glu);
		
	}
	

	
}
