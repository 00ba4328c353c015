/*
 * Server-side base for a map unit (trooper, robot, prisoner and so on) that moves square by
 * square, fights, carries items and pays action points (APs) for what it does. Each game tick
 * calls process(): a unit run by its AI hands control to that AI, while any other unit looks for
 * the nearest visible enemy and may fire at it on autofire. Movement, turning, door, computer and
 * reload requests check both the AP pool and the action_time cool-down before they act. Most
 * changes of state are sent to all clients through S2CCommunication. Death or escape ends in
 * remove(), which detaches the unit from its side and its controller.
 */
package ralnoren.server.objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import ralnoren.ai.AI;
import ralnoren.server.CollisionDetails;
import ralnoren.server.IDamagable;
import ralnoren.server.S2CCommunication;
import ralnoren.server.SMapSquare;
import ralnoren.server.SPlayerData;
import ralnoren.server.Server;
import ralnoren.server.items.SItemCarried;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.shared.PlayerObject3D;

import quameno.io.TextFile;
import quameno.lang.Functions;

public abstract class SPlayerObject3D extends SObject implements IDamagable {

	/**
	 * Fixed AP prices for actions; reaching a door, computer or item switch is refused unless the
	 * pool holds at least this much.
	 */
	public static final int OPEN_DOOR_COST = 5;
	public static final int TURN_OFF_COMPUTER_COST = 10;
	public static final int CHANGE_ITEM_COST = 10;
	public static final int RELOAD_COST = 19;
	public static final float MOVE_FWD_COST = 4;
	
	/**
	 * Shot modes read by getAngleForShootingAccuracy and getShotAPCost; NORMAL_SHOT leaves both
	 * spread and cost unchanged.
	 */
	public static final int SNAP_SHOT = 0;
	public static final int NORMAL_SHOT = 1;
	public static final int AIMED_SHOT = 2;
	
	public int armour_damage_reduction;
	/**
	 * Base forward move cost; each step charges this times 0.06 before the armour adjustment, so 4
	 * gives 0.24 APs.
	 */
	public final float move_fwd_cost;
	public String name = "None set";

	private float accuracy;
	private int health, max_health;
	private int combat;
	private int shot_type = NORMAL_SHOT;
	/**
	 * AP pool, capped at 20 by reduceAPs; a unit that is guarding is held at 19 or below.
	 */
	private float action_points = 20;
	/**
	 * prev_can_see_enemy is the last enemy sent to clients, and it is also what findAnEnemy
	 * returns between scans.
	 */
	private SPlayerObject3D can_see_enemy, prev_can_see_enemy;
	private boolean autofire = false;
	private boolean guarding = false;
	private final boolean is_valid_target = true;
	private ArrayList items = new ArrayList();
	protected SItemCarried current_item;

	protected AI ai;
	/**
	 * Time in milliseconds before which moves, actions, reloads and item use are ignored; door and
	 * computer actions push it 500 ms ahead, item use 2000 ms and a reload 4000 ms.
	 */
	private long action_time;
	/**
	 * One shared instance, reset and filled by each forward-move attempt, so callers see the
	 * outcome of the latest attempt.
	 */
	private CollisionDetails no_move_reason = new CollisionDetails();
	
	// Names
	private static ArrayList firstnames, surnames;
	static {
		// Runs once when the class loads, so the name lists exist before any GetRandomName call.
		loadNames();
	}
	
	/**
	 * Minimum gap in milliseconds between full scans for enemies in findAnEnemy.
	 */
	private static final long CAN_SEE_ENEMY_DELAY = 500;
	private long last_time_looked_for_enemy = 0;
	private SPlayerData current_controller;
	
	
	/**
	 * Sets stats, announces the unit to clients, centres it in its square, turns it toward the map
	 * centre and registers it with its side, in that order.
	 */
	public SPlayerObject3D(float x, float z, float diam, byte side, float move_cost, String nm, int _health, boolean equip, int combat_power, float acc) {
		super(x, z, 0, diam, side, false, 0.06f);
		
		move_fwd_cost = move_cost;
		name = nm;
		// Set directly because reduceHealth would broadcast the change and could remove the unit.
		health = _health; // Don't use method
		max_health = health;
		combat = combat_power;
		accuracy = acc;
		
		sendAllDetails();
		
		// Move to centre of square
		int i = (int)getX();
		int j = (int)getZ();
		// Snaps to the centre of the current square, e.g. (3.7, 8.2) becomes (3.5, 8.5).
		this.setLocation(i+0.5f, j+0.5f, false);
		
		// Turn units in direction of centre of map.
		int ang = getAbsoluteAngleTo(Server.map.size/2, Server.map.size/2);
		this.turnRegardless(ang, true, true, true);
		
		Server.game.addUnitToSide(this);

	}
	
	
	/**
	 * True only when an AI is set and no player currently controls the unit, so a controlling
	 * player overrides the AI.
	 */
	public boolean isComputerControlled() {
		if (ai != null && current_controller == null) {
			return true;
		}
		return false;
	}

	
	/**
	 * Broadcasts the new object with its health, armour and stats, then gives this unit to any
	 * player on the same side who has no unit selected yet.
	 */
	public void sendAllDetails() {
		S2CCommunication.SendNewObjectToAll(this);
		S2CCommunication.SendHealthLevelToAll(this);
		S2CCommunication.SendArmourLevelToAll(this);
		S2CCommunication.SendTrooperStatsToAll(this);
		for (Iterator i = Server.players.getIterator() ; i.hasNext() ;) {
			SPlayerData pdata = (SPlayerData)i.next();
			if (pdata.side == side && pdata.getCurrentUnit() == null) {
				pdata.selectUnit(this);
			}
		}
	}


	/**
	 * The game is told the unit became CPU-controlled only on the first assignment; replacing one
	 * AI with another sends nothing.
	 */
	public void setAI(AI ai) {
		if (this.ai == null) {
			Server.game.unitIsNowCPU(this);
		}
		this.ai = ai;
	}
	

	
	/**
	 * Called every tick; AI units handle enemies through doAI and skip the tracking below.
	 */
	public void process() {
		if (this.isComputerControlled()) {
			ai.doAI();
		} else {
			SPlayerObject3D obj = findAnEnemy();
			can_see_enemy = obj;
			
			// Send based on previous & current
			if (can_see_enemy != prev_can_see_enemy) {
				// Clients are notified only when the visible enemy changes, not on every tick.
				S2CCommunication.SendCanSeeEnemy(this);
				prev_can_see_enemy = can_see_enemy;
			}
			
			// Shoot enemy with autofire
			if (can_see_enemy != null) {
				// Seeing an enemy always ends guard mode, even with autofire off.
				setGuard(false, true);
				if (autofire) {
					// With only_if_empty set this reloads only an empty weapon, and the reload
					// blocks other timed actions for 4 seconds.
					this.reload(true);
					this.turnRegardless(this.getAbsoluteAngleTo(obj), true, true, true);
					if (current_controller == null && current_item != null) { // Only units without a controlling player fire automatically
						if (current_item instanceof SWeaponCarried) {
							SWeaponCarried wep = (SWeaponCarried)current_item;
							if (wep.can_autofire) {
								// The shot is taken only if no ally stands between this unit and
								// the enemy within the angle tolerance.
								if (isAngleClearOfComrades(distanceTo(obj))) {
									this.shoot();
								}
							}
						}
					}				
				}
			}
		}
		
	}


	public SItemCarried getCurrentItem() {
		return this.current_item;
	}
	
	
	public boolean hasAnyItems() {
		if (items.size() > 0) {
			return true;
		}
		return false;
	}
	
	
	public void setCurrentItemByNo(int no) {
		current_item = getItemByRef(no);
	}


	public boolean getCanSeeEnemy() {
		if (can_see_enemy != null) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Finds by item ref rather than list position; a negative ref or no match gives null.
	 */
	public SItemCarried getItemByRef(int no) {
		if (no < 0) return null;
		for (int i=0 ; i<items.size() ; i++) {
			SItemCarried item = (SItemCarried)items.get(i);
			if (item.ref == no) {
				return item;
			}
		}
		return null;
	}
	
	
	public int getNoOfItemsCarried() {
		return items.size();
	}
	
	
	public int getArmourLevel() {
		return armour_damage_reduction;
	}	
	
	
	/**
	 * Armour never drops below zero; e.g. 3 reduced by 5 becomes 0.
	 */
	public void reduceArmour(int amt) {
		armour_damage_reduction -= amt;
		if (armour_damage_reduction < 0) armour_damage_reduction = 0;
		S2CCommunication.SendArmourLevelToAll(this);
	}
	
	
	public void setArmour(int amt) {
		armour_damage_reduction = amt;
		S2CCommunication.SendArmourLevelToAll(this);
	}

	
	public int getHealth() {
		return health;
	}
	
	
	/**
	 * Health is clamped at zero and broadcast before removal, so clients see 0 for a unit that is
	 * then removed as killed.
	 */
	public void reduceHealth(int amt) {
		this.health -= amt;
		if (health < 0) health = 0;
		S2CCommunication.SendHealthLevelToAll(this);
		if (health <= 0) {
			this.remove(true);
		}
	}
	
	
	public void heal() {
		this.health = max_health;
		S2CCommunication.SendHealthLevelToAll(this);
	}
	
	
	/**
	 * Indexes by list position, unlike getItemByRef; an index outside the list throws.
	 */
	public SItemCarried getItemByPos(int no) {
		return (SItemCarried)items.get(no);
	}
	
	
	/**
	 * The first item added becomes the current item when none is held.
	 */
	public void addItem(SItemCarried item) {
		items.add(item);
		if (current_item == null) current_item = item;
		S2CCommunication.SendTroopersItemsToAll(this);
	}
	

	/**
	 * Removes every carried item whose ref matches, through removeItem(SItemCarried).
	 */
	public void removeItem(int no) {
		for (int i=0 ; i<items.size() ; i++) {
			SItemCarried item = (SItemCarried)items.get(i);
			if (item.ref == no) {
				removeItem(item);
			}
		}
	}


	/**
	 * Clients are told before the list changes; dropping the current item leaves the unit holding
	 * nothing.
	 */
	public void removeItem(SItemCarried item) {
		S2CCommunication.SendRemoveItem(this, item);
		items.remove(item);
		if (current_item == item) current_item = null;
	}
	
	
	/**
	 * Returns false if any other unit of the same side is nearer than the enemy and inside an
	 * angular cone around this unit's facing. The cone widens near the shooter: 7 degrees
	 * normally, 20 under 2 units and 40 under 1 unit. E.g. an ally 1.5 units away and 15 degrees
	 * off the facing falls within the 20-degree cone and blocks the shot.
	 */
	public boolean isAngleClearOfComrades(float dist_to_enemy) {
		// Check for other troops
		for (int o=0 ; o<Server.objects.length ; o++) {
			if (Server.objects[o] != null) {
				if (Server.objects[o] instanceof SPlayerObject3D) {
					SPlayerObject3D obj = (SPlayerObject3D)Server.objects[o];
					if (obj.side == side) {
						if (obj != this) {
							// That's an ally, look deeper
							float dist = distanceTo(obj);
							if (dist < dist_to_enemy) { // Is it closer than the enemy?
								// Closer, is it in the way?
								int ang = getAbsoluteAngleTo(obj);
								int max_ang = 7;
								if (dist < 1) max_ang = 40;
								else {
									if (dist < 2) max_ang = 20;
								}
								int diff = Functions.GetDiffBetweenAngles(getAngle(), ang);
								if (diff <= max_ang) {
									return false;
								}
							}
						}
					}
				}
			}
		}
		return true;
	}
	

	/**
	 * Clearing the timestamp makes the next findAnEnemy call scan at once instead of waiting out
	 * the delay.
	 */
	public void checkForEnemyNextTime() {
		last_time_looked_for_enemy = 0;
	}


	/**
	 * Scans at most once per CAN_SEE_ENEMY_DELAY and otherwise returns the cached
	 * prev_can_see_enemy; a scan keeps the nearest enemy unit that canSee reports visible, or
	 * null.
	 */
	public SPlayerObject3D findAnEnemy() {
		if (System.currentTimeMillis() - last_time_looked_for_enemy < CAN_SEE_ENEMY_DELAY) {
			return prev_can_see_enemy;
		}
		last_time_looked_for_enemy = System.currentTimeMillis();

		// Find the closest enemy this unit can see.
		SObject closest = null;
		float max_dist = 9999;
		for (int o=0 ; o<Server.objects.length ; o++) {
			SObject obj = Server.objects[o];
			if (obj != null) {
				// Is it an enemy?
				if (obj instanceof SPlayerObject3D) {
					SPlayerObject3D trooper = (SPlayerObject3D)obj;
					if (trooper.is_valid_target) {
						if (obj.side != this.side) {
							if (this.canSee(obj, true)) {
								float dist = distanceTo(obj);
								if (dist < max_dist) {
									closest = obj;
									max_dist = dist;
								}
							}
						}
					}
				}
			}
		}
		return (SPlayerObject3D)closest;
		
	}
	
	
	public boolean canTraverse(SMapSquare sq) {
		if (sq.blocks_movement) return false;
		return true;
	}

	
	/**
	 * Any unit counts as a blocking collision and returns true; enemies also fight. Each side
	 * rolls between half its combat value and its full value, and the defender takes the
	 * attacker's surplus as damage. E.g. att 9 against def 6 deals 3, which damage() then
	 * randomises and cuts by armour.
	 */
	public boolean hasCollidedWith(SObject other) {
		if (other instanceof SPlayerObject3D) {
			SPlayerObject3D opponent = (SPlayerObject3D)other;
			// Is it an enemy?
			if (other.side != this.side) {
				int att = Functions.rnd(combat/2, combat);
				int def = Functions.rnd(opponent.combat/2, opponent.combat);
				System.out.println("Close combat between " + this + " and " + other);
				System.out.println("Att: " + att + "  def: " + def);
				att -= def;
				if (att > 0) {
					opponent.damage(att, getAbsoluteAngleTo(opponent));
				}
			}
			return true;
		}
		return false;
		
	}
	

	public SMapSquare getMapSquare() {
		return Server.map.getMapSquare(this.getX(), getZ());
	}


	/**
	 * Moves only after the cool-down and when the armour-adjusted step cost is affordable; APs are
	 * charged only for a step that succeeds. The returned details come from the latest attempt, so
	 * they may describe an earlier move when no attempt is made now.
	 */
	public CollisionDetails moveForwardsIfEnoughAPs() {
		if (System.currentTimeMillis() > action_time) {
			float cost = (move_fwd_cost * 0.06f);
			cost = PlayerObject3D.adjustCostForArmour(armour_damage_reduction, cost);
			if (getAPs() >= cost) {
				CollisionDetails cd = this.attemptMoveForwards();
				if (cd.moveSuccessful()) {
					S2CCommunication.SendAnimate(this);
					this.reduceAPs(cost, true);
					// The mission is told about the new square only if the unit still exists after
					// the AP change.
					if (!this.isDestroyed()) {
						Server.game.mission.trooperEnteredSquare(this, getMapSquare());
					}
				}
			}
		}
		return no_move_reason;
	}


	/**
	 * Charges the same armour-adjusted cost as a forward step, although attemptMoveBackwards moves
	 * only 0.6 times as far.
	 */
	public void moveBackwardsIfEnoughAPs() {
		if (System.currentTimeMillis() > action_time) {
			float cost = (move_fwd_cost * 0.06f);
			cost = PlayerObject3D.adjustCostForArmour(armour_damage_reduction, cost);
			if (getAPs() >= cost) {
				if (this.attemptMoveBackwards()) {
					this.reduceAPs(cost, true);
					Server.game.mission.trooperEnteredSquare(this, getMapSquare());
				}
			}
		}
	}


	public void turnToIfEnoughAPs(SMapSquare ms) {
		turnIfEnoughAPs(getAbsoluteAngleTo(ms), true);
	}

	
	// Only turn 1 degree
	public boolean turnTowardsIfEnoughAPs(SMapSquare ms) {
		return this.turnTowardsIfEnoughAPs(this.getAbsoluteAngleTo(ms));
	}


	/**
	 * Turns straight to the target when it is within 1 degree; otherwise it turns 1 degree
	 * relative along the shorter way. E.g. facing 350 with target 10: 10-350 = -340, normalised to
	 * 20, clamped to +1.
	 */
	public boolean turnTowardsIfEnoughAPs(int angle) {
		if (Functions.GetDiffBetweenAngles(this.getAngle(), angle) <= 1) {
			return this.turnIfEnoughAPs(angle, true);
		} else {
			int angle_to_turn = angle - this.getAngle();
			while (angle_to_turn < -180) angle_to_turn+=360;
			while (angle_to_turn > 180) angle_to_turn-=360;

			if (angle_to_turn > 0) {
				if (angle_to_turn > 1) angle_to_turn = 1;
			} else {
				if (angle_to_turn < 1) angle_to_turn = -1;
			}
			return this.turnIfEnoughAPs(angle_to_turn, false);
		}
	}


	// Turn to an absolute angle or by a relative angle, if there are enough APs
	public boolean turnIfEnoughAPs(int angle, boolean turn_to) {
		// Cost is 0.022 APs per degree: for turn_to, the difference between the target and current
		// angle; for a relative turn, the size of the turn. E.g. a 90-degree turn costs 1.98.
		float cost = 0;
		if (turn_to) { // Cost is proportional to the angle turned
			int turn_ang = Functions.GetDiffBetweenAngles(angle, getAngle());
			cost = turn_ang * 0.022f;
			if (cost > 4.5) {
				System.out.println("Error: Turning from " + getAngle() + " to " + angle + " costs " + cost);
				turn_ang = Functions.GetDiffBetweenAngles(angle, getAngle());
			}
		} else {
			cost = Functions.mod(angle) * 0.022f;
		}
		if (getAPs() >= cost) {
			super.turnRegardless(angle, turn_to, true, false);
			reduceAPs(cost, true);
			return true;
		}
		return false;
	
	}
	
	
	/**
	 * Returns true once the step was affordable, even when the slide itself was blocked and cost
	 * nothing.
	 */
	public boolean slideLeftIfEnoughAPs() {
		if (System.currentTimeMillis() > action_time) {
			float cost = (move_fwd_cost * 0.06f);
			cost = PlayerObject3D.adjustCostForArmour(armour_damage_reduction, cost);
			if (getAPs() >= cost) {
				if (this.attemptSlideLeft()) {
					this.reduceAPs(cost, true);
					Server.game.mission.trooperEnteredSquare(this, getMapSquare());
				}
				return true;
			}
		}
		return false;
	}


	public boolean slideRightIfEnoughAPs() {
		if (System.currentTimeMillis() > action_time) {
			float cost = (move_fwd_cost * 0.06f);
			cost = PlayerObject3D.adjustCostForArmour(armour_damage_reduction, cost);
			if (getAPs() >= cost) {
				if (this.attemptSlideRight()) {
					this.reduceAPs(cost, true);
					Server.game.mission.trooperEnteredSquare(this, getMapSquare());
				}
				return true;
			}
		}
		return false;
	}
	

	/**
	 * Full armour applies when isWithinAngle(angle_of_attack, 23) holds, half when only the 135
	 * test holds, and a quarter otherwise. Damage is then randomised between half and 1.5 times
	 * its value before armour is subtracted. E.g. armour 10 at the middle band gives 5; a roll of
	 * 24 leaves 19, so health drops 19 and armour drops 19/5 = 3.
	 */
	public void damage(int amt, int angle_of_attack) {
		int armour_reduc = armour_damage_reduction;
		if (!isWithinAngle(angle_of_attack, 23)) {
			if (isWithinAngle(angle_of_attack, 135)) {
				armour_reduc /= 2;
			} else {
				armour_reduc /= 4;
			}
		}
		
		// Randomise
		amt = (int)Functions.rndDouble(amt / 2, amt*1.5);
		
		amt -= armour_reduc;
		if (amt > 0) {
			int armour_dam = amt / 5;
			// The message caps the loss at current health, so overkill is reported as the health
			// that remained.
			S2CCommunication.SendMessageToAll(this.name + " lost " + Math.min(amt, getHealth()) + " health.", (byte)2);
			reduceArmour(armour_dam);
			reduceHealth(amt);
		}
	}

	
	/**
	 * Only weapons are fired this way; the weapon's use() decides the result, and no cool-down is
	 * set here, unlike useCurrentItem.
	 */
	public boolean shoot() {
		if (current_item != null) {
			if (current_item instanceof SWeaponCarried) {
				return current_item.use(this);
			}
		}
		return false;
	}
	
	
	/**
	 * The unit leaves its side before the destroyed check, so a repeated call still runs that step
	 * but sends no further messages.
	 */
	public void remove(boolean killed) {
		Server.game.removeUnitFromSide(this);
		
		if (this.isDestroyed()) {
			return;
		}
		if (killed) {
			// The corpse scenery depends on the subclass: trooper-like units leave a trooper
			// corpse, robots leave a wreck plus smoke, and all others leave a generic corpse.
			if (this instanceof SPlayerObjectTrooper || this instanceof SPlayerObjectPrisoner || this instanceof SPlayerObjectSternerRegnix) {
				S2CCommunication.SendScenery(S2CCommunication.TROOPER_CORPSE, this.getX(), this.getZ(), this.getAngle());
			} else {
				if (this instanceof SPlayerObjectRobot) {
					S2CCommunication.SendScenery(S2CCommunication.ROBOT_CORPSE, this.getX(), this.getZ(), this.getAngle());
					S2CCommunication.SendScenery(S2CCommunication.SMOKE, this.getX(), this.getZ(), this.getAngle());
				} else {
					S2CCommunication.SendScenery(S2CCommunication.CORPSE, this.getX(), this.getZ(), this.getAngle());
				}
			}
			
			S2CCommunication.SendMessageToAll("** " + this.name + " HAS BEEN KILLED! **", (byte)2);
			Server.game.mission.trooperKilled(this);
		} else {
			S2CCommunication.SendMessageToAll("** " + this.name + " HAS ESCAPED! **", (byte)2);
		}
		if (current_controller != null) {
			current_controller.deselectCurrentUnit();
		}
		S2CCommunication.SendVPUpdate(side);
		super.remove(killed);

	}
	
	
	/**
	 * Moves first and then tests the new spot against map squares and objects; on failure it steps
	 * back 0.06 so the unit returns to its prior position, and on success it broadcasts the new
	 * position.
	 */
	private CollisionDetails attemptMoveForwards() {
		no_move_reason.reset();
		super.moveForwardsRegardless();
		// Check collisions
		if (!canTraverseMap()) {
			no_move_reason.setBlockedByScenery();
		} else {
			checkCollisions(no_move_reason);
		}
		if (!no_move_reason.moveSuccessful()) {
			super.moveBackwardsRegardless(0.06f);
		} else {
			S2CCommunication.SendObjectUpdateToAll(this, false);
		}
		return no_move_reason;
	}
	
	
	private boolean attemptMoveBackwards() {
		// Moving backwards is 0.6 times the forward step; a failed step is undone by the same
		// distance forwards.
		super.moveBackwardsRegardless(0.06f * 0.6f);
		// Either blocked scenery or a collision with an object undoes the step by moving the same
		// distance the other way.
		if (!canTraverseMap() || checkCollisions(null)) {
			super.moveBackwardsRegardless(-0.06f * 0.6f);
			return false;
		} else {
			S2CCommunication.SendObjectUpdateToAll(this, false);
			return true;
		}
	}
	
	
	private boolean attemptSlideLeft() {
		// Side steps are 0.66 times the base 0.06 step and are undone by an equal slide the other
		// way.
		super.slideLeftRegardless(0.06f * 0.66f);
		if (!canTraverseMap() || checkCollisions(null)) {
			super.slideRightRegardless(0.06f * 0.66f);
			return false;
		} else {
			S2CCommunication.SendObjectUpdateToAll(this, false);
			return true;
		}
	}
	
	
	private boolean attemptSlideRight() {
		super.slideRightRegardless(0.06f * 0.66f);		
		if (!canTraverseMap() || checkCollisions(null)) {
			super.slideLeftRegardless(0.06f * 0.66f);
			return false;
		} else {
			S2CCommunication.SendObjectUpdateToAll(this, false);
			return true;
		}
	}
	

	/**
	 * Walks 0.5-unit steps against the sine and cosine of the facing until the position leaves the
	 * unit's own square. E.g. at z 3.5 facing 0, z goes 3.0 then 2.5, reaching square row 2.
	 */
	public SMapSquare getFacingMapSquare() {
		float x = getX();
		float z = getZ();
		while (((int)x == (int)this.getX()) && ((int)z == (int)this.getZ())) {
			float off_x = (float)Math.sin(Math.toRadians(this.getAngle()))*0.5f;
			x -= off_x;
			float off_z = (float)Math.cos(Math.toRadians(this.getAngle()))*0.5f;
			z -= off_z;
		}
		return Server.map.getMapSquare(x, z);
	}
	
	
	public SMapSquare getMapSquareAtAbsoluteAngle(int angle) {
		float x = getX();
		float z = getZ();
		while (((int)x == (int)this.getX()) && ((int)z == (int)this.getZ())) {
			float off_x = (float)Math.sin(Math.toRadians(angle))*0.5f;
			x -= off_x;
			float off_z = (float)Math.cos(Math.toRadians(angle))*0.5f;
			z -= off_z;
		}
		return Server.map.getMapSquare(x, z);
	}
	
	
	/**
	 * Toggles a facing door, shuts down a facing computer, or tells the controller nothing can be
	 * done; the first two need enough APs and add a 500 ms cool-down.
	 */
	public void performActionIfEnoughAPs() {
		
		if (System.currentTimeMillis() > action_time) {
			SMapSquare sq = getFacingMapSquare();
			if (sq.getType() == SMapSquare.OPEN_DOOR) {
				if (getAPs() >= OPEN_DOOR_COST) {
					Server.map.closeDoor(sq);
					reduceAPs(OPEN_DOOR_COST, true);
					action_time = System.currentTimeMillis() + 500;
				}
			} else if (sq.getType() == SMapSquare.CLOSED_DOOR) {
				if (getAPs() >= OPEN_DOOR_COST) {
					Server.map.openDoor(sq);
					reduceAPs(OPEN_DOOR_COST, true);
					action_time = System.currentTimeMillis() + 500;
				}
			} else if (sq.getType() == SMapSquare.ATTACKER_COMPUTER || sq.getType() == SMapSquare.DEFENDER_COMPUTER) {
				if (getAPs() >= TURN_OFF_COMPUTER_COST) {
					Server.map.turnOffComputer(this, sq);
					// The attackers' computer is reported to the mission as 0 and the defenders' as 1.
					Server.game.mission.computerTurnedOff((sq.getType() == SMapSquare.ATTACKER_COMPUTER ? (byte)0 : (byte)1), sq);
					reduceAPs(TURN_OFF_COMPUTER_COST, true);
					action_time = System.currentTimeMillis() + 500;
				}
			} else {
				S2CCommunication.SendMessage(this.current_controller, "You cannot do anything here.", (byte)0);
			}
		}
	}

	
	public void reload(boolean only_if_empty) {
		if (System.currentTimeMillis() > action_time) {
			if (this.current_item != null) {
				if (this.current_item instanceof SWeaponCarried) {
					SWeaponCarried weapon = (SWeaponCarried)this.current_item;
					if (!only_if_empty || weapon.ammo <= 0) {
						weapon.reload(this);
						action_time = System.currentTimeMillis() + 4000;
						S2CCommunication.SendAmmoLevel(this, weapon);
					}
				}
			}
		}
	}

	
	public float getAPs() {
		return action_points;
	}


	/**
	 * A negative amount adds APs. The result is capped at 20, and while guarding it is held at 19.
	 * Clients are told only when the whole-number part changes. E.g. 19.5 minus -1 gives 20.5,
	 * capped to 20, then 19 while guarding.
	 */
	public void reduceAPs(float amt, boolean send_comms) {
		if (amt == 0) return;
		int old_aps = (int)action_points;
		action_points -= amt;
		if (getAPs() > 20) {
			action_points = 20;
		}
		// Ensure we can still guard!
		if (guarding) {
			if (getAPs() >= 20) {
				action_points = 19;
			}
		}
		if (send_comms && old_aps != (int)action_points) {
			S2CCommunication.SendAPs(this);
		}
	}
	
	
	/**
	 * Sets the pool exactly and bypasses the cap and guard limit applied in reduceAPs.
	 */
	public void setAPs(int amt) {
		double old_aps = action_points;
		action_points = amt;
		if (action_points != old_aps) {
			S2CCommunication.SendAPs(this);
		}
	}



	public boolean getAutofireSetting() {
		return autofire;
	}

	
	public void setAutofire(boolean auto, boolean send_to_client) {
		if (this.autofire != auto) {
			this.autofire = auto;
			if (send_to_client) {
				S2CCommunication.SendAutofire(this);
			}
		}
	}
	
	
	public void setShotType(int type) {
		this.shot_type = type;
	}
	

	public int getCombat() {
		return combat;
	}
	

	public float getAccuracy() {
		return accuracy;
	}
	
	
	public boolean isGuarding() {
		return guarding;
	}

	
	/**
	 * Takes a silent 0.1 off a full pool so it sits below 20 without a message to clients.
	 */
	public void ensureNoHoldup() {
		if (this.getAPs() >= 20) {
			this.reduceAPs(0.1f, false);
		}
	}
	

	public void setGuard(boolean guard, boolean send_to_client) {
		guarding = guard;
		if (send_to_client) {
			S2CCommunication.SendGuard(this);
		}
	}


	
	public boolean isInMiddleOfSquare_OLD() {
		int x = (int)getX();
		int z = (int)getZ();
		float x2 = getX() - x;
		float z2 = getZ() - z;
		if (x2 > 0.4f && x2 < 0.6f && z2 > 0.4f && z2 < 0.6f) {
			return true;
		}
		return false;
	}

	
	/**
	 * True when the four corners of the unit's bounding square, offset by radius, all map to the
	 * same square object.
	 */
	public boolean isInMiddleOfSquare() {
		SMapSquare sq1 = Server.map.getMapSquare(getX()-radius, getZ()-radius);
		SMapSquare sq2 = Server.map.getMapSquare(getX()+radius, getZ()-radius);
		if (sq1 == sq2) {
			SMapSquare sq3 = Server.map.getMapSquare(getX()-radius, getZ()+radius);
			if (sq1 == sq3) {
				SMapSquare sq4 = Server.map.getMapSquare(getX()+radius, getZ()+radius);
				if (sq1 == sq4) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Each line of the two CSV files becomes one name entry; a read failure is passed to
	 * Server.HandleError and leaves the list holding whatever was read before it.
	 */
	private static void loadNames() {
		TextFile file = new TextFile();
		firstnames = new ArrayList();
		surnames = new ArrayList();

		try {
			file.openFile("./data/firstnames.csv", TextFile.READ);
			while (!file.isEOF()) {
				firstnames.add(file.readLine());
			}
			file.close();
		} catch (Exception e) {
			Server.HandleError(e);
		}

		try {
			file.openFile("./data/surnames.csv", TextFile.READ);
			while (!file.isEOF()) {
				surnames.add(file.readLine());
			}
			file.close();
		} catch (IOException e) {
			Server.HandleError(e);
		}

		
	}

	
	/**
	 * Pairs a random first name with a random surname; any exception during the pick returns the
	 * fixed fallback name.
	 */
	protected static String GetRandomName() {
		try {
			int fname = Functions.rnd(0,firstnames.size()-1);
			int sname = Functions.rnd(0,surnames.size()-1);
			return firstnames.get(fname) + " " + surnames.get(sname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "Mr. X";
	}
	
	
	public String toString() {
		return name;
	}


	public void calcRoute(int x, int z, int dist) {
		ai.calcRoute(x, z, dist);
	}


	public void useCurrentItem() {
		if (System.currentTimeMillis() > action_time) {
			if (current_item.use(this)) {
				action_time = System.currentTimeMillis() + 2000;
			}
		}
	}


	public CollisionDetails getNoMoveReason() {
		return this.no_move_reason;
	}
	
	
	/**
	 * Spread is unit accuracy plus weapon accuracy, doubled for snap shots and halved for aimed
	 * shots. E.g. 3 + 2 = 5 becomes ±10 for a snap shot, and the random value is truncated to an
	 * int.
	 */
	public int getAngleForShootingAccuracy(SWeaponCarried weapon) {
		float acc = this.accuracy + weapon.accuracy;
		if (shot_type == SNAP_SHOT) {
			acc *= 2;
		} else if (shot_type == AIMED_SHOT) {
			acc /= 2;
		}
		return (int)Functions.rndFloat(-acc, acc);
	}


	/**
	 * Snap shots cost half and aimed shots double, capped at 19. E.g. a 12-AP shot costs 6 as a
	 * snap shot and 19 as an aimed one, where 24 would never fit in a pool capped at 20.
	 */
	public int getShotAPCost(SWeaponCarried weapon) {
		int aps_reqd = weapon.shot_aps;
		if (shot_type == SNAP_SHOT) {
			aps_reqd /= 2;
		} else if (shot_type == AIMED_SHOT) {
			aps_reqd *= 2;
		}
		if (aps_reqd >= 20) aps_reqd = 19;
		return aps_reqd;
		
	}


	public SPlayerData getCurrentController() {
		return current_controller;
	}


	public void setCurrentController(SPlayerData pdata) {
		this.current_controller = pdata;
	}
	
}
