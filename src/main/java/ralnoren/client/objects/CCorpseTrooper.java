/*
 * Draws a trooper corpse from an OBJ model. The model is loaded on the first draw and then shared
 * by every instance through a static field. A load failure goes to Client.HandleError and the
 * exception is not rethrown.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;

import quameno.opengl.Canvas3D;
import quameno.opengl.Model;

public class CCorpseTrooper extends CObject implements IClientControlled {

	private static Model corpse;

	private static final float SCALE = 0.045f;

	public CCorpseTrooper(float x, float z, int ang) throws IOException {
		super(-1, x, 0, z, ang, (byte)-1);
	}


	public void draw(GL gl, GLU glu) {
		if (Client.superfast3d) return;

		try {
			// Loading takes the GL object, which only draw receives, so the model is loaded here
			// and not in the constructor. Only the first draw does the load.
			if (corpse == null) {
				corpse = Model.LoadObj("./data/models/Dead.obj", gl, Model.getNextListNo(), SCALE, null);
			}
			super.moveToPosition(gl);
			// Lifts the model by 0.1 for rendering; the matching -0.1 translate after render
			// restores the matrix.
			gl.glTranslatef(0, 0.1f, 0);
			gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[TexLoader.TROOPER]);
			gl.glColor3f(.1f, .1f, .1f);
			corpse.render(gl);
			gl.glTranslatef(0, -0.1f, 0);
		} catch (IOException ex) {
			Client.HandleError(ex);
		}
	}


	public void process() {
	}
}
