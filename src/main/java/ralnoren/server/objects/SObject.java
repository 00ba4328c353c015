/*
 * The base of every server world object. It holds an x/z position, a facing angle about y, a
 * radius, a side and a speed. The constructor places each object in the first free slot of
 * Server.objects, doubling the array when it is full. Non-scenery objects also join the collision
 * matrix. Every movement method removes the object from the matrix, changes the position and adds
 * it back, so the matrix indexes the current position. calcMoveDir keeps the step vector and side
 * points in line with the angle and speed.
 */
package ralnoren.server.objects;

import java.util.ArrayList;

import ralnoren.server.CollisionDetails;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;

import quameno.awt.PointF;
import quameno.game.ICollidableObject;
import quameno.lang.Functions;

public abstract class  SObject implements ICollidableObject {

	public static final int VIEW_ANGLE = 55; // Degrees either side of our facing that we can see

	private float x_pos;
	private float z_pos;
	private float speed;
	public final float radius;
	private int y_angle; // rotate on the y axis
	
	private int id;

	private boolean destroyed = false;
	
	/**
	 * Scenery objects are never added to the collision matrix, so no collider ever meets them.
	 */
	private final boolean can_collide;

	public final byte side;

	/**
	 * These points sit one radius either side of the centre, perpendicular to the facing. canSee
	 * casts a line of sight from both of them.
	 */
	private PointF pf_lhs = new PointF(0,0); // left side of the player
	private PointF pf_rhs = new PointF(0,0);
	
	/**
	 * This is the per-step displacement, and it is subtracted from the position. At angle 0 and
	 * speed 0.5 it is (0, 0.5), so a forward step from z 10 reaches z 9.5.
	 */
	private PointF move_dir = new PointF(0,0); 

	public SObject(float _x, float _z, int _y_angle, float _diameter, byte _side, boolean scenery, float _speed) {
		this.x_pos = _x;
		this.z_pos = _z;
		this.y_angle = _y_angle;
		this.radius = _diameter / 2;
		this.side = _side;
		this.can_collide = !scenery;
		this.speed = _speed;

		// This must follow the assignments of angle, speed and radius, which it reads.
		this.calcMoveDir();

		boolean found = false;
		// If no slot is null, the array is doubled and the loop scans again, finding the first new
		// slot. For example, a full array of length 4 becomes 8 and this object gets id 4.
		while (!found) {
			for (int o=0 ; o<Server.objects.length ; o++) {
				if (Server.objects[o] == null) {
					Server.objects[o] = this;
					this.id = o;
					found = true;
					break;
				}
			}
			if (!found) {
				SObject[] new_arr = new SObject[Server.objects.length * 2];
				System.arraycopy(Server.objects, 0, new_arr, 0, Server.objects.length);
				Server.objects = new_arr;
				System.out.println("Rebuilt Server.objects[].");
			}
		}

		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}
	}


	public String toString() {
		return this.getClass().toString();
	}


	public abstract void process();
	

	public int getID() {
		return id;
	}


	public float getSpeed() {
		return speed;
	}
	
	
	public void setSpeed(float s) {
		speed = s;
		calcMoveDir();
	}


	public int getAngle() {
		return y_angle;
	}

	public float getX() {
		return x_pos;
	}

	
	public float getZ() {
		return z_pos;
	}

	
	public float getRadius() {
		return radius;
	}

	
	public boolean isDestroyed() {
		return destroyed;
	}

	
	public void setDestroyed() {
		this.destroyed = true;
	}


	// Check if this object has collided with any others
	protected boolean checkCollisions(CollisionDetails nmr) {
		boolean result = false;
		// checkCollisions tests only objects that the collision matrix offers as near this one.
		ArrayList objs = Server.getCollisionMatrix().getPotentialColliders(this);
		int size = objs.size();
		for (int o=0 ; o<size ; o++) {
			SObject obj = (SObject)objs.get(o);
			if (isWithinCollidingDistance(obj)) {
				if (hasCollidedWith(obj)) {
					if (nmr != null) {
						nmr.setBlockedByObject(obj);
					}
					result = true;
				} 
				// Check to see if this object has been destroyed by the collision
				if (this.destroyed) {
					return result;
				}
			}
		}
		return result;
	}
	
	
	public boolean canSee(SObject target, boolean check_direction) {
		if (target.destroyed) {
			return false;
		} else {
			return canSee(target.x_pos, target.z_pos, check_direction);
		}

	}
	
	
	public boolean canSee(SMapSquare target, boolean check_direction) {
		return canSee(target.x + .5f, target.z + .5f, check_direction);
	}

	
	public boolean canSee(float tx, float tz, boolean check_direction) {

		// Anything farther than 40 away is never seen, whatever the walls.
		if (Functions.distance(x_pos, z_pos, tx, tz) > 40) {
			return false;
		}
		
		if (check_direction) {
			int ang_to_target = this.getAbsoluteAngleTo(tx, tz);
			if (this.isWithinAngle(ang_to_target, VIEW_ANGLE) == false) {
				return false;
			}
		}

		// Both edge points must have a clear line, so a target visible past only one side of the
		// object is not seen.
		setLeftSidePoint();
		setRightSidePoint();
		if (ServerFunctions.CanSee(pf_lhs.x, pf_lhs.y, tx, tz)) {
			return ServerFunctions.CanSee(pf_rhs.x, pf_rhs.y, tx, tz);
		} else {
			return false;
		}
	}


	public void setLeftSidePoint() {
		// At angle 0, sin(90) = 1 and cos(90) = 0, so the left point is (x - radius, z). With -90
		// the right point comes out as (x + radius, z).
		float off_x = (float)Math.sin(Math.toRadians(y_angle+90)) * radius;
		pf_lhs.x = x_pos - off_x;
		float off_z = (float)Math.cos(Math.toRadians(y_angle+90)) * radius;
		pf_lhs.y = z_pos - off_z;
	}


	public void setRightSidePoint() {
		float off_x = (float)Math.sin(Math.toRadians(y_angle-90)) * radius;
		pf_rhs.x = x_pos - off_x;
		float off_z = (float)Math.cos(Math.toRadians(y_angle-90)) * radius;
		pf_rhs.y = z_pos - off_z;
	}


	protected boolean isWithinCollidingDistance(SObject other) {
		// The test is inclusive, so objects exactly touching count as within colliding distance.
		if (Functions.distance(this.x_pos, this.z_pos, other.x_pos, other.z_pos) <= (this.radius + other.radius)) {
			return true;
		} else {
			return false;
		}
	}


	public boolean hasCollidedWith(SObject other) {
		// No collision by default - override where needed
		return false;
	}

	
	public void turnRegardless(int ang, boolean turn_to, boolean send_comms, boolean force) {
		if (turn_to) { // absolute
			// An absolute turn to the current angle returns early, skipping both the recompute and
			// the client update.
			if (ang == this.y_angle) {
				return;
			} else {
				this.y_angle = ang;
			}
		} else {
			if (ang == 0) {
				return;
			} else {
				this.y_angle += ang;
				// A relative turn wraps once into the range 0 to 360; for example, 350 + 20 = 370
				// becomes 10. An absolute turn stores the angle as given, with no wrapping.
				if (this.y_angle < 0) {
					this.y_angle += 360;
				}
				if (this.y_angle > 360) {
					this.y_angle -= 360;
				}
			}
		}
		this.calcMoveDir(); // we always need to call this as the move dir changes for even the slightest angle.

		if (send_comms) {
			S2CCommunication.SendObjectTurnUpdateToAll(this, force);
		}
	}

	
	private void calcMoveDir() {
		this.move_dir.x = (float)Math.sin(Math.toRadians(y_angle)) * speed;
		this.move_dir.y = (float)Math.cos(Math.toRadians(y_angle)) * speed;
		setLeftSidePoint();
		setRightSidePoint();
	}


	/**
	 * Clearing the slot at id lets a later constructor reuse it. destroyed is set so that checks
	 * like checkCollisions stop treating the object as live.
	 */
	public void remove(boolean killed) {
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}
		S2CCommunication.SendRemoveObject(this, killed);
		
		this.destroyed = true;
		
		Server.objects[id] = null;

	}


	protected void setLocation(float x, float z, int angle, boolean force) {
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}

		this.x_pos = x;
		this.z_pos = z;
		
		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}
		
		// The angle is applied absolutely with comms off, because the single update below carries
		// both the position and the angle.
		this.turnRegardless(angle, true, false, true);
		
		S2CCommunication.SendObjectUpdateToAll(this, force);
	}


	public void setLocation(float x, float z, boolean force) {
		setLocation(x, z, this.y_angle, force);
	}


	public void moveForwardsRegardless() {
		// remove us before the new location is set
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}
		
		// With a zero step, as when speed is 0, the object stays where it is and only the message
		// is logged.
		if (this.move_dir.x == 0 && this.move_dir.y == 0) {
			System.err.println("Unit " + this.toString() + " has no move dir!");
		}
		
		this.x_pos -= this.move_dir.x;
		this.z_pos -= this.move_dir.y;

		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}
	}

	
	public void moveBackwardsRegardless(float dist) {
		// remove us before the new location is set
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}

		// This moves along the facing in the opposite direction from forward steps. It covers dist
		// rather than the speed, so a call with speed * 2 undoes two forward steps.
		float x2 = (float)Math.sin(Math.toRadians(y_angle)) * dist;
		this.x_pos += x2;

		float z2 = (float)Math.cos(Math.toRadians(y_angle)) * dist;

		this.z_pos += z2;

		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}
	}
	

	protected boolean slideLeftRegardless(float dist) {
		// remove us before the new location is set
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}

		// A left slide uses the same perpendicular offset as the left side point.
		float x = (float)Math.sin(Math.toRadians(y_angle + 90)) * dist;
		this.x_pos -= x;

		float z = (float)Math.cos(Math.toRadians(y_angle + 90)) * dist;
		this.z_pos -= z;

		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}

		return true;
	}


	protected boolean slideRightRegardless(float dist) {
		// remove us before the new location is set
		if (can_collide) {
			Server.getCollisionMatrix().removeObject(this);
		}

		float x = (float)Math.sin(Math.toRadians(y_angle - 90)) * dist;
		this.x_pos -= x;

		float z = (float)Math.cos(Math.toRadians(y_angle - 90)) * dist;
		this.z_pos -= z;

		if (can_collide) {
			Server.getCollisionMatrix().addObject(this);
		}
		return true;
	}

	
	public boolean canTraverseMap() {
		// The four tested squares are the corners of a box 2 * radius wide around the centre, and
		// all four must be passable.
		if (this.canTraverseMapTL() && this.canTraverseMapTR() && this.canTraverseMapBL() && this.canTraverseMapBR()) {
			return true;
		}
		return false;
	}


	private boolean canTraverseMapTL() {
		return this.canTraverse(Server.map.getMapSquare(x_pos + radius, z_pos - radius));
	}


	private boolean canTraverseMapTR() {
		return this.canTraverse(Server.map.getMapSquare(x_pos + radius, z_pos + radius));
	}


	private boolean canTraverseMapBL() {
		return this.canTraverse(Server.map.getMapSquare(x_pos - radius, z_pos - radius));
	}


	private boolean canTraverseMapBR() {
		return this.canTraverse(Server.map.getMapSquare(x_pos - radius, z_pos + radius));
	}

	
	public abstract boolean canTraverse(SMapSquare sq);


	public float distanceTo(SObject object) {
		return (float) Functions.distance(x_pos, z_pos, object.x_pos, object.z_pos);
	}

	
	public float distanceTo(SMapSquare sq) {
		return (float) Functions.distance(x_pos, z_pos, sq.x+0.5f, sq.z+0.5f);
	}

	
	public int getAbsoluteAngleTo(SObject obj) {
		return this.getAbsoluteAngleTo(obj.x_pos, obj.z_pos);
	}
	

	/**
	 * The angle is taken from the vector pointing from the target back to this object, using
	 * atan(x/z) in degrees and adjusted per quadrant. With this object at (0,0), a target at
	 * (0,-1) gives 0, which matches the direction of a forward step at angle 0. A target at (1,0)
	 * gives -90 + 360 = 270, and a target at (0,1) gives 180.
	 */
	public int getAbsoluteAngleTo(float x, float z) {
		x = x_pos - x;
		z = z_pos - z;

		if (x >= 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x / z)); 
		} else if (x < 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x / z)) + 360;
		} else {
			return (int)Math.toDegrees(Math.atan(x / z)) + 180;
		}
	}


	/**
	 * This uses the same quadrant rules as above, measured to the square's centre.
	 */
	public int getAbsoluteAngleTo(SMapSquare sq) {
		float x = x_pos - (sq.x + .5f);
		float z = z_pos - (sq.z + .5f);
		if (x >= 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x / z)); 
		} else if (x < 0 && z >= 0) {
			return (int)Math.toDegrees(Math.atan(x / z)) + 360;
		} else {
			return (int)Math.toDegrees(Math.atan(x / z)) + 180;
		}
	}


	public boolean isWithinAngle(int angle, int accuracy) {
		float diff = Functions.GetDiffBetweenAngles(angle, this.y_angle);
		// The limit is inclusive, so a difference equal to accuracy still counts as within the
		// angle.
		if (diff <= accuracy) {
			return true;
		}
		return false;
	}


}
