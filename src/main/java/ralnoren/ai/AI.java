package ralnoren.ai;

import java.awt.Point;

import ralnoren.server.CollisionDetails;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.server.objects.SPlayerObject3D;

import quameno.astar.AStar;
import quameno.astar.IAStarMap;
import quameno.astar.WayPoints;
import quameno.lang.Functions;

/**
 * Controls a unit that no player controls: fights any enemy it can see, otherwise leaves it to
 * the subclass.
 */
public abstract class AI implements IAStarMap {

	protected SPlayerObject3D trooper;
	/**
	 * Remembered between calls so a unit keeps fighting an enemy it can still see.
	 */
	protected SPlayerObject3D enemy;
	protected WayPoints route = new WayPoints();

	public AI(SPlayerObject3D po) {
		trooper = po;
	}


	public void doAI() {
		// findAnEnemy only looks every so often, so keep on an enemy that is still in sight.
		SPlayerObject3D seen = trooper.findAnEnemy();
		// Falls back to the previous enemy only when findAnEnemy gives none.
		if (seen == null && enemy != null && trooper.canSee(enemy, true)) {
			seen = enemy;
		}
		enemy = seen;
		if (enemy != null) {
			int ang = trooper.getAbsoluteAngleTo(enemy);
			if (!trooper.isWithinAngle(ang, 2)) {
				trooper.turnIfEnoughAPs(ang, true);
			}
			// Checked again after turning, so a turn that lines up within 2 degrees fires in the
			// same call.
			if (trooper.isWithinAngle(ang, 2)) {
				shootAt(enemy);
			}
		} else {
			performNonCombatAI();
		}
	}


	private void shootAt(SPlayerObject3D target) {
		if (trooper.getCurrentItem() instanceof SWeaponCarried) {
			SWeaponCarried wep = (SWeaponCarried)trooper.getCurrentItem();
			// An empty weapon is reloaded instead of fired.
			if (wep.ammo <= 0) {
				trooper.reload(true);
			} else if (trooper.getAPs() >= trooper.getShotAPCost(wep)) {
				// Fires only when isAngleClearOfComrades passes for the distance to the target.
				if (trooper.isAngleClearOfComrades(trooper.distanceTo(target))) {
					trooper.shoot();
				}
			}
		}
	}


	protected abstract void performNonCombatAI();


	/**
	 * Heads for the first square of the route, opening a closed door in the way; the square is
	 * dropped from the route once the unit stands in the middle of it.
	 */
	protected void moveUsingAStar() {
		if (!route.hasAnotherPoint()) {
			return;
		}
		Point p = route.get(0);
		// (int) truncates the position to its square for non-negative coordinates.
		if ((int)trooper.getX() == p.x && (int)trooper.getZ() == p.y && trooper.isInMiddleOfSquare()) {
			route.remove(0);
			return;
		}

		// Aims at the centre of the square, hence + 0.5.
		int ang = trooper.getAbsoluteAngleTo(p.x + 0.5f, p.y + 0.5f);
		if (!trooper.isWithinAngle(ang, 1)) {
			// Without the APs to turn, the unit waits rather than moving off in the wrong
			// direction.
			if (!trooper.turnIfEnoughAPs(ang, true)) {
				return;
			}
		}

		float aps = trooper.getAPs();
		CollisionDetails cd = trooper.moveForwardsIfEnoughAPs();
		// The blocking reason is looked at only when the move neither succeeded nor used any APs.
		if (trooper.getAPs() != aps || cd.moveSuccessful()) {
			return;
		}
		if (cd.blockedByScenery()) {
			// The door tested is the route square being headed for.
			SMapSquare sq = Server.map.getMapSquare(p.x, p.y);
			if (sq.getType() == SMapSquare.CLOSED_DOOR) {
				if (trooper.getAPs() >= SPlayerObject3D.OPEN_DOOR_COST) {
					Server.map.openDoor(sq);
					trooper.reduceAPs(SPlayerObject3D.OPEN_DOOR_COST, true);
				}
			} else if (!((int)trooper.getX() == p.x && (int)trooper.getZ() == p.y)) {
				// Off the line between squares: go back to the middle of this square first.
				route.add(0, new Point((int)trooper.getX(), (int)trooper.getZ()));
			}
		} else if (cd.blockedByObject()) {
			// Try to step round whatever is in the way.
			if (Functions.rnd(0, 1) == 0) {
				trooper.slideLeftIfEnoughAPs();
			} else {
				trooper.slideRightIfEnoughAPs();
			}
		}
	}


	public void calcRoute(int x, int z, int dist) {
		// Starts from the unit's current square. The result is empty if the end is unreachable,
		// not walkable or already reached. A dist of -1 means no limit.
		WayPoints new_route = AStar.findRoute(this, Server.map.size, (int)trooper.getX(), (int)trooper.getZ(), x, z, dist);
		// The same route object is emptied and refilled rather than replaced.
		route.clear();
		route.addAll(new_route);
	}


	protected void calcRoute(Point p, int dist) {
		calcRoute(p.x, p.y, dist);
	}


	/**
	 * Closed doors count as passable, as units open them on the way.
	 */
	public boolean isMapSquareTraversable(int x, int z) {
		// A null square is treated as blocked.
		SMapSquare sq = Server.map.getMapSquare(x, z);
		if (sq == null) {
			return false;
		}
		if (sq.getType() == SMapSquare.CLOSED_DOOR) {
			return true;
		}
		return trooper.canTraverse(sq);
	}


	public void hitByBullet(SPlayerObject3D shooter) {
		// Only reacts while no one else controls the unit and it still exists.
		if (trooper.getCurrentController() == null && !trooper.isDestroyed()) {
			trooper.turnIfEnoughAPs(trooper.getAbsoluteAngleTo(shooter), true);
		}
	}

}
