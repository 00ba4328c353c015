/*
 * Base class for client-side scene objects that register themselves, decide whether they are
 * visible and position themselves for OpenGL drawing. The constructor puts a non-negative id into
 * the Client.objects slot array, or puts a negative-id IClientControlled object into
 * Client.client_processed_objects. It then adds the object to the canvas, and remove() undoes each
 * of these links. Visibility goes from canSee, a 40-unit range check, a 55-degree half-angle check
 * and a ray stepped through map squares, to checkIfCanBeSeen and shouldBeDrawn, which choose by
 * camera mode. moveToPosition and returnToOrigin must be called as a pair around drawing.
 */
package ralnoren.client.objects;

import java.io.IOException;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.Client;
import ralnoren.client.IClientControlled;

import quameno.lang.Functions;
import quameno.opengl.Canvas3D;
import quameno.opengl.I3DObject;

public abstract class CObject implements I3DObject {
	
	protected float x_pos, z_pos;
	public float y_pos;
	public int y_angle = 0;
	private boolean destroyed = false;
	private final boolean draw_on_map;
	private boolean can_be_seen = false;
	public final int id;
	private final byte owner;

	
	public CObject(int obj_id, float x, float y, float z, int y_ang, byte _owner) {
		id = obj_id;
		x_pos = x;
		y_pos = y;
		z_pos = z;
		y_angle = y_ang;
		owner = _owner;
		
		// Own-side objects and client-local objects (negative id) are always shown on the map, and
		// they skip the own-side visibility scan in checkIfCanBeSeen.
		draw_on_map = (owner == Client.players.getThisPlayer().side || obj_id < 0);
		
		// Add to Client.objects[] or Client.client_processed_objects
		if (id >= 0) {
			// The array doubles once, for example from length 64 to 128 when id 64 arrives, and
			// the old entries are copied across.
			if (id >= Client.objects.length) {
				CObject[] new_arr = new CObject[Client.objects.length*2];
				System.arraycopy(Client.objects, 0, new_arr, 0, Client.objects.length);
				Client.objects = new_arr;
				System.out.println("Rebuilt Client.objects[]: " + Client.objects.length);
			}
			Client.objects[id] = this;
		} else {
        	if (this instanceof IClientControlled) {
        		Client.client_processed_objects.add(this);
        	} else {
        		System.err.println("Warning: " + this.toString() + " not client controlled.");
        	}
		}
		// This runs before the object is added to the canvas. It scans Client.units_on_my_side,
		// which may still be null during setup.
		checkIfCanBeSeen();
		Client.canvas.addObject(this);
	}

	
	public void remove() {
		destroyed = true;
		Client.canvas.removeObject(this);
		// The id sign chooses the same registry that the constructor used, so removal mirrors
		// registration.
		if (id >= 0) {
			Client.objects[id] = null;
			// Unlink
			if (Client.units_on_my_side.contains(this)) {
				Client.units_on_my_side.remove(this);
				// If the camera was viewing through this unit, it falls back to the top-down view
				// so it does not keep following a removed object.
				if (this == Client.camera.getViewer()) Client.camera.showTopDown();
				if (this == Client.current_unit) Client.current_unit = null;
			}
		} else {
			Client.client_processed_objects.remove(this);
		}
	}


	public boolean isDestroyed() {
		return destroyed;
	}

	
	public boolean canSee(CObject target) {
		// A removed target is never visible, even though it may still be referenced.
		if (target.destroyed) return false;
		// Check distance
		{
			double d = Functions.distance(x_pos, z_pos, target.x_pos, target.z_pos);
			if (d > 40.0) {
				return false;
			}
		}
		
		// Check angle within FOV
		int ang_to_target = getAngleTo(target);
		// The target must lie within 55 degrees either side of this object's facing.
		if (this.isWithinAngle(ang_to_target, 55)) {
			// raytrace
			{
				float sx = this.x_pos, sz = this.z_pos;
				float x = sx, z = sz;
				float tx = target.x_pos, tz = target.z_pos;
				// The ray takes 4 samples per unit of distance and stops two samples short. For a
				// distance of 10 that is 40 steps of 0.25, and the loop runs while s is below 38.
				double iterations = Functions.distance(sx, sz, tx, tz) * 4;
				double x_off = (tx - x) / iterations;
				double z_off = (tz - z) / iterations;
				int last_x = -1, last_z = -1;
				
				for (int s=0 ; s<iterations-2; s++) {
					x += x_off;
					z += z_off;
					// Each map square is tested only once, when the sample first enters it.
					if (last_x != (int)x || last_z != (int)z) {
						CMapSquare sq = Client.map.getMapSquare((int)x, (int)z);
						if (sq.blocks_targetting_view) {
							return false;
						}
					}
					last_x = (int)x;
					last_z = (int)z;
				}
			}
			return true;
		}
		return false;
	}
	

	public boolean shouldBeDrawn() {
		if (Client.camera.isLockedToTrooper()) {
			// Do this first
			if (Client.camera.getViewer() == this) {
				return false;
			} else {
				return Client.camera.getViewer().canSee(this);
			}
		} else {
			// On map view or watching
			if (Client.camera.getViewer() != null) {
				// In map or watching view, an object is drawn if any own-side unit saw it at the
				// last check, if it is on our side, or if the current viewer sees it now.
				if (can_be_seen || this.draw_on_map || Client.camera.getViewer().canSee(this)) {
					return true;
				} else {
					return false;
				}
			} else {
				// Overhead view
				return draw_on_map; // Only draw if on our team
			}
		}
	}
	
	
	public void checkIfCanBeSeen() {
		if (draw_on_map) return;
		
		if (Client.units_on_my_side != null) { // Not set up yet?
			int size = Client.units_on_my_side.size();
			for (int s=0 ; s<size ; s++) {
				CObject trooper = (CObject)Client.units_on_my_side.get(s);
				if (trooper.canSee(this)) {
					can_be_seen = true;
					return;
				}
			}
		}
		can_be_seen = false;
	}
	

	public abstract void draw(GL gl, GLU glu) throws IOException;
	
	
	public void drawCrossHairs(GL gl, GLU glu) {
		this.moveToPosition(gl);

		gl.glColor4f(1f, 1f, 1f, 1f);

		// Texturing is switched off so the lines draw in plain white. It is switched back on only
		// if the canvas has textures enabled.
		gl.glDisable(GL.GL_TEXTURE_2D);

		float c = 0.1f;

		gl.glBegin(GL.GL_LINES);
		// Two 0.2-long lines form a cross one unit along negative z from the object, after its
		// rotation.
		gl.glVertex3f(c, 0, -1);
		gl.glVertex3f(-c, 0, -1);
		gl.glVertex3f(0, c, -1);
		gl.glVertex3f(0, -c, -1);
		gl.glEnd();

		if (Canvas3D.texture_on) {
			gl.glEnable(GL.GL_TEXTURE_2D);
		}
	}
	

	public void moveToPosition(GL gl) {
		gl.glTranslatef(x_pos, this.y_pos, z_pos);
		// returnToOrigin applies the inverse of these two steps in reverse order, so the matrix
		// goes back to where it was.
		gl.glRotatef(y_angle, 0, 1, 0);
	}
	

	public void returnToOrigin(GL gl) {
		gl.glRotatef(-y_angle, 0, 1, 0);
		gl.glTranslatef(-x_pos, -y_pos, -z_pos);
	}


	public boolean canSee(CMapSquare sq, boolean only_check_angle) {
		if (only_check_angle == false) {
			// Check distance
			double dist = this.distanceTo(sq);
			if (dist > 40.0) {
				return false;
			}
		}
		
		// Check angle within FOV
		int ang_to_target = getAngleTo(sq);
		// With only_check_angle the distance check and the raytrace are skipped, and the result
		// rests on the angle alone. Otherwise a clear ray to any one of four corner points of the
		// square (offsets 0 and 0.99) makes the square visible.
		if (this.isWithinAngle(ang_to_target, 55)) {
			// Raytrace
			if (only_check_angle || this.canSeeOff(sq, 0, 0) 
					|| this.canSeeOff(sq, 0.99f, 0) 
					|| this.canSeeOff(sq, 0, 0.99f) 
					|| this.canSeeOff(sq, 0.99f, 0.99f)) {
				return true;
			}
		}
		return false;
	}
	

	public boolean isWithinAngle(int deg, int within) {
		// The difference is wrapped into the range -180 to below 180. For example, deg 10 with
		// y_angle 350 gives -340, which becomes 20, within 55.
		float diff = deg - this.y_angle;
		if (diff >= 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}
		if (Functions.mod(diff) <= within) {
			return true;
		} else {
			return false;
		}
	}
	

	public double distanceTo(CMapSquare sq) {
		return Functions.distance(this.x_pos, this.z_pos, sq.x, sq.z); 
	}


	public boolean canSeeOff(CMapSquare sq, float off_x, float off_z) {
		{
			float sx = this.x_pos, sz = this.z_pos;
			float x = sx, z = sz;
			float tx = sq.x + off_x, tz = sq.z + off_z;
			// The ray takes 2 samples per unit. It reports visible as soon as it enters the
			// target's integer square, and squares with blocks_scenery_view stop it.
			double iterations = Functions.distance(sx, sz, tx, tz) * 2;
			double x_off = (tx - x) / iterations;
			double z_off = (tz - z) / iterations;
			int last_x = -1, last_z = -1;
			
			for (int s=1 ; s<iterations ; s++) {
				x += x_off;
				z += z_off;
				// Do we need to check this square?
				if (last_x != (int)x || last_z != (int)z) {
					// Ok to use integer version as check above means we've moved
					if ((int)x == (int)tx && (int)z == (int)tz) {
						// Reached the target square.
						return true;
					} else {
						CMapSquare sq2 = Client.map.getMapSquare((int)x, (int)z);
						if (sq2.blocks_scenery_view) {
							return false;
						}
					}
				}
				last_x = (int)x;
				last_z = (int)z;
			}
		}
		return true;
	}


	public int getAngleTo(CObject obj) {
		// The offsets run from the target to this object, and the quadrant picks a correction. For
		// x=1, z=1 the angle is 45. For x=-1, z=1 it is -45+360=315. Any negative z adds 180.
		float x = this.x_pos - obj.x_pos;
		float z = this.z_pos - obj.z_pos;
		if (x >= 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x/z));
		} else if (x < 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x/z))+360;
		} else {
			return (int)Math.toDegrees(Math.atan(x/z))+180;
		}
	}
	
	
	public void animateMovement() {
	}


	public int getAngleTo(CMapSquare sq) {
		// The angle is measured to the centre of the square, not to its corner.
		float x = this.x_pos - (sq.x+0.5f);
		float z = this.z_pos - (sq.z+0.5f);
		if (x >= 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x/z));
		} else if (x < 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x/z))+360;
		} else {
			return (int)Math.toDegrees(Math.atan(x/z))+180;
		}
	}
	

	/**
	 * Only x and z change here, and y_pos is kept.
	 */
	public void setLocation(float x, float z) {
		this.x_pos = x;
		this.z_pos = z;
	}

	
	
	public byte getOwner() {
		return owner;
	}
	

}
