/*
 * A projectile fired by a player. It starts at the shooter's position and facing plus angle_adj.
 * Each process call advances it in move_iterations sub-steps, checking walls, then objects, and
 * leaving a trail at every step. A wall hit sends a small explosion and removes the bullet. A hit
 * on a player or a damageable object applies damage and removes it.
 */
package ralnoren.server.objects;

import ralnoren.server.IDamagable;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.ServerFunctions;

public class SBullet extends SObject {
	
	public static final float DIAMETER = 0.2f;
	public static final float SPEED = 0.4f;

	private SPlayerObject3D shooter;
	private int move_iterations = 2;
	/**
	 * Field initialisers run in order, so this uses move_iterations: 0.4 / 2 = 0.2 per sub-step.
	 */
	private float move_dist = SPEED / move_iterations;
	private int damage;

	private static int no_of_bullets = 0; 

	public SBullet(SPlayerObject3D shot_by, int angle_adj, int _damage) {
		super(shot_by.getX(), shot_by.getZ(), shot_by.getAngle() + angle_adj, DIAMETER, shot_by.side, false, 0);
		
		// The superclass was built with speed 0, which left move_dir at zero. setSpeed recomputes
		// it so that each moveForwardsRegardless moves exactly move_dist.
		this.setSpeed(move_dist);
		this.shooter = shot_by;
		this.damage = _damage;
		S2CCommunication.SendNewObjectToAll(this);
		// The count goes up once per construction and down in remove, so it tracks bullets that
		// have not yet been removed.
		no_of_bullets++;
	}


	@Override
	public void remove(boolean killed) {
		super.remove(killed);
		no_of_bullets--;
	}
	

	public boolean isBullets() {
		if (no_of_bullets > 0) {
			return true;
		}
		return false;
	}

	
	public void process() {
		for (int i=0 ; i<move_iterations ; i++) {
			this.moveForwardsRegardless();
			if (!this.canTraverseMap()) {
				// The bullet steps back one sub-step out of the wall so the explosion is reported
				// from the last open position.
				moveBackwardsRegardless(move_dist);
				S2CCommunication.SendExplosion(this, 20, 2);
				remove(false);
				return;
			} else {
				// Check for hits
				checkCollisions(null);

				if (isDestroyed()) {
					S2CCommunication.SendExplosion(this, 60, 2);
					return;
				}
				
				// One trail object is created per completed sub-step, which is two per process
				// call with the default of two sub-steps.
				new SBulletTrail(this.shooter, this);

			}
		}

		// Only the final position after all sub-steps is sent, not each sub-step.
		S2CCommunication.SendObjectUpdateToAll(this, false);

	}


	@Override
	public boolean canTraverse(SMapSquare sq) {
		// Walls stop bullets exactly where they block the targeting view.
		if (sq.blocks_targetting_view == true) {
			return false;
		}
		return true;
	}


	@Override
	public boolean hasCollidedWith(SObject other) {
		if (other instanceof SPlayerObject3D) {
			SPlayerObject3D u = (SPlayerObject3D)other;
			// The bullet is created at the shooter's own position, so the shooter has to be
			// skipped or every shot would hit them.
			if (other == this.shooter) {
				return false;
			}
			u.setGuard(false, true);
			byte pri = 1; 
			if (u.side == shooter.side) {
				pri = 2;
			}
			String s1 = ServerFunctions.getSideName(shooter.side);
			String s2 = ServerFunctions.getSideName(u.side);
			S2CCommunication.SendMessageToAll(s1 + " " + shooter.name + " has shot " + s2 + " " + u.name + ".", pri);
			
			if (shooter.side == u.side) {
				S2CCommunication.SendMessageToAllOnSide(shooter.name + " has shot their own side!", (byte) 2, shooter.side);
				this.shooter.setAutofire(false, true);
				// A friendly hit always sends the side-wide warning and turns off the shooter's
				// autofire. It deals damage only if the shooter is not computer-controlled.
				if (this.shooter.isComputerControlled() == false) {
					u.damage(this.damage, u.getAbsoluteAngleTo(this));
				}
			} else {
				u.damage(this.damage, u.getAbsoluteAngleTo(this));
			}
			if (u.ai != null) {
				u.ai.hitByBullet(this.shooter);
			}
			remove(false);
			

		} else if (other instanceof IDamagable) {
			IDamagable explodable = (IDamagable)other;
			explodable.damage(this.damage, other.getAbsoluteAngleTo(this));
			remove(false);

		}
		// This returns true for every object within range, including scenery-free objects that are
		// neither players nor damageable. checkCollisions therefore reports a collision for them
		// too.
		return true;
	}


}
