/*
 * Each process call moves the rocket in two half steps. After each half step it checks the map and
 * then other objects, and explodes at the first square that blocks the view or the first unit or
 * damageable object it meets. The shooter never counts as a hit. Clients learn of the rocket when
 * it is made, and of its position after each full move.
 */
package ralnoren.server.objects;

import ralnoren.server.IDamagable;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.ServerFunctions;

/**
 * Flies straight like a bullet and explodes at whatever it hits.
 */
public class SRocket extends SObject {

	public static final float DIAMETER = 0.2f;
	public static final float SPEED = 0.3f;

	private SPlayerObject3D shooter;
	private int move_iterations = 2;
	/**
	 * 0.3 / 2 = 0.15 per half step.
	 */
	private float move_dist = SPEED / move_iterations;

	public SRocket(SPlayerObject3D shot_by, int angle_adj) {
		super(shot_by.getX(), shot_by.getZ(), shot_by.getAngle() + angle_adj, DIAMETER, shot_by.side, false, 0);

		this.setSpeed(move_dist);
		this.shooter = shot_by;
		S2CCommunication.SendNewObjectToAll(this);
	}


	public void process() {
		for (int i=0 ; i<move_iterations ; i++) {
			this.moveForwardsRegardless();
			if (!this.canTraverseMap()) {
				// Steps back out of the blocking square first, so the explosion is centred where
				// the rocket could still be.
				moveBackwardsRegardless(move_dist);
				explode();
				return;
			}
			checkCollisions(null);
			// A hit has already exploded and removed the rocket, so it must not move on or send an
			// update.
			if (isDestroyed()) {
				return;
			}
		}
		S2CCommunication.SendObjectUpdateToAll(this, false);
	}


	private void explode() {
		// The guard makes a rocket that meets two objects in one check explode only once.
		if (!isDestroyed()) {
			setDestroyed();
			ServerFunctions.explode(this);
			remove(false);
		}
	}


	@Override
	public boolean canTraverse(SMapSquare sq) {
		if (sq.blocks_targetting_view == true) {
			return false;
		}
		return true;
	}


	@Override
	public boolean hasCollidedWith(SObject other) {
		// The rocket starts at the shooter's position, so without this it would hit the shooter at
		// once.
		if (other == this.shooter) {
			return false;
		}
		if (other instanceof SPlayerObject3D || other instanceof IDamagable) {
			explode();
			return true;
		}
		return false;
	}

}
