/*
 * Places a client-local decorative poster with one of four random textures on a randomly chosen
 * wall face that borders a floor square. It passes id -1 and owner -1, so the base constructor
 * registers it in client_processed_objects and always treats it as shown. The position is set
 * afterwards, and draw renders a textured quad at that spot facing the floor.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;
import ralnoren.client.TexLoader;
import ralnoren.server.SMapSquare;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;

public class CPicture extends CObject implements IClientControlled {
	
	private int pic_texture;


	// ----------------------------------------------------------------------------
	
	public CPicture() throws IOException {
		// Registration happens at the origin, which is harmless because draw_on_map is true for a
		// negative id, so checkIfCanBeSeen returns at once.
		super(-1, 0f, 0f, 0f, 0, (byte)-1); // x and z overridden below
		
		// Random
		int p = Functions.rnd(1, 4);
		switch (p) {
		case 1: pic_texture = TexLoader.POSTER1; break;
		case 2: pic_texture = TexLoader.POSTER2; break;
		case 3: pic_texture = TexLoader.POSTER3; break;
		case 4: pic_texture = TexLoader.POSTER4; break;
		default:
			System.err.println("Unknown pic texure.");
		}
		
		// Find position: a wall square next to an open square
		boolean placed = false;
		// Random squares are retried until a wall with a floor neighbour is found.
		while (placed == false) {
			// The range runs from 1 to map size minus 2, leaving a one-square margin at each edge
			// for the neighbour checks.
			int x = Functions.rnd(1, Client.getMapSize()-2);
			int z = Functions.rnd(1, Client.getMapSize()-2);
			CMapSquare sq = Client.map.getMapSquare(x, z);
			if (sq.type == SMapSquare.WALL) {
				if (Client.map.getMapSquare(x-1, z).type == SMapSquare.FLOOR) {
					// The poster sits 0.01 in front of the wall face on the floor side, facing the
					// floor. For a wall at x=5 with floor at x=4, that gives x_pos 4.99 and z_pos
					// centred at z+0.5.
					this.x_pos = x-0.01f;
					this.z_pos = z+0.5f;
					this.y_angle = 270;
					placed = true;
				} else if (Client.map.getMapSquare(x+1, z).type == SMapSquare.FLOOR) {
					this.x_pos = x+1.01f;
					this.z_pos = z+0.5f;
					this.y_angle = 90;
					placed = true;
				} else if (Client.map.getMapSquare(x, z-1).type == SMapSquare.FLOOR) {
					this.x_pos = x+0.5f;
					this.z_pos = z-0.01f;
					this.y_angle = 180;
					placed = true;
				} else if (Client.map.getMapSquare(x, z+1).type == SMapSquare.FLOOR) {
					this.x_pos = x+0.5f;
					this.z_pos = z+1.01f;
					this.y_angle = 0;
					placed = true;
				}
				
			}
		}
	}
	

	// ----------------------------------------------------------------------------

	public void draw(GL gl, GLU glu) {
		// In superfast3d mode posters are skipped entirely.
		if (Client.superfast3d) {
			return;
		}
		
		super.moveToPosition(gl);

		// Draw pic
		gl.glColor3f(0.5f, 0.5f, 0.5f);
		
		gl.glBindTexture(GL.GL_TEXTURE_2D, Canvas3D.textures.textures[pic_texture]);

		// The quad is 0.5 wide and spans heights 0.25 to 0.75 in the object's local z=0 plane,
		// after the rotation from moveToPosition.
		gl.glBegin(GL.GL_QUADS);  
			gl.glTexCoord2f(0.0f, 0.0f); gl.glVertex3f(-0.25f, 0.25f, 0);  
			gl.glTexCoord2f(1.0f, 0.0f); gl.glVertex3f( 0.25f, 0.25f, 0);  
			gl.glTexCoord2f(1.0f, 1.0f);	gl.glVertex3f( 0.25f, 0.75f, 0);  
			gl.glTexCoord2f(0.0f, 1.0f);	gl.glVertex3f(-0.25f, 0.75f, 0);  
		gl.glEnd();
	}


	public void process() {
	}

	
}
