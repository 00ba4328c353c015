/*
 * Client-side base for a unit that spends action points to turn, move and change items, and that
 * keeps health, shot mode, carried items and guard/autofire flags for the status panel that draw
 * renders. Each move first prices the step and checks APs. It then shifts the position, tests the
 * map squares under the unit and the collision matrix, and undoes the shift if either blocks it.
 * Only after a successful step does it recalculate visibility, send the location and deduct the
 * APs. Every position change takes the object out of Client.coll_matrix and puts it back
 * afterwards, so the matrix always sees current coordinates. The two subclasses below add 3D
 * drawing and pass their own movement cost and collision radius.
 */
package ralnoren.client.objects;

import java.awt.Color;
import java.awt.Graphics;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;

import ralnoren.client.C2SCommunication;
import ralnoren.client.CItemCarried;
import ralnoren.client.CPlayerData;
import ralnoren.client.Client;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.shared.PlayerObject3D;

import quameno.game.ICollidableObject;
import quameno.lang.Functions;
import quameno.util.Interval;

/**
 * Implementing ICollidableObject is what lets hasCollided accept another unit of this type as a
 * blocker.
 */
public abstract class CPlayerObject3D extends CObject implements ICollidableObject {
	
	public String name = "Unknown";
	private int health;
	/**
	 * setHealth sets this to 255 whenever health drops, and draw subtracts 15 per call, so the red
	 * flash lasts 17 draw calls.
	 */
	private int been_hit_timer;
	public int combat;
	public int armour_damage_reduction;
	
	public static final int TROOPER_SELECTOR_WIDTH = 100;
	public static final int TROOPER_SELECTOR_HEIGHT = 91;
	/**
	 * toggleShotType cycles 1, 2, 0, 1. setShotType stores any value it is given; getShotTypeName
	 * reports values outside 0 to 2 as Unknown, and draw shows them as NRML.
	 */
	private int shot_type = 1; // 0 = snapshot, 1 = normal, 2 = aimed
	public float accuracy;
	/**
	 * draw shows the controller name, unit name and AP text in light gray as soon as this drops
	 * below 20, and in white otherwise.
	 */
	private float action_points = 20f;
	private boolean can_see_enemy = false;
	private boolean autofire = false; //fire when anything comes within range
	private boolean guard = false; //fire when another unit moves & is visibile. Can have guard & autofire simulatenously
	/**
	 * Holds CItemCarried entries in insertion order; selectFirstItem always picks index 0.
	 */
	private ArrayList items = new ArrayList();
	private CItemCarried current_item;
	private CPlayerData current_controller;
	/**
	 * Each step costs move_fwd_cost * 0.06 APs before armour adjustment, so 1.5 gives 0.09 and 10
	 * gives 0.6.
	 */
	protected final float move_fwd_cost;
	/**
	 * Used both as the collision circle radius and as the half-size of the square whose four
	 * corners are checked against the map.
	 */
	protected final float radius;

	/**
	 * Static, so all units share one throttle and footstep sounds from any unit are limited
	 * together.
	 */
	private static Interval footstep_interval = new Interval(500);

	
	/********************************************************************/
	public CPlayerObject3D(int no, float x, float y, float z, int y_ang, byte owner, boolean controllable, float move_x_cost, float rad) {
		super(no, x, y, z, y_ang, owner);
		
		this.move_fwd_cost = move_x_cost;
		this.radius = rad;

		// The unit is in the collision matrix from construction until remove() takes it out.
		Client.coll_matrix.addObject(this);
		
		// Only controllable units on this client's own side go into Client.units_on_my_side.
		if (owner == Client.players.getThisPlayer().side) {
			if (controllable) {
				Client.units_on_my_side.add(this);
			}
		}

	}

	
	/*************************************************************/
	public boolean turnIfEnoughAPs(int degrees) throws IOException {
		// Cost grows at 0.022 AP per degree; a 45 degree turn gives 0.99 before Functions.mod is
		// applied.
		float cost = Functions.mod(0.022f * degrees);
		if (action_points >= cost) {
			y_angle += degrees;
			// A single correction keeps the angle in 0 to 359 only while degrees is within -360 to
			// 360; for example 350 + 20 = 370 becomes 10.
			if (y_angle < 0) y_angle += 360;
			if (y_angle >= 360) y_angle -= 360;
			action_points -= cost;
			// Both flags are true here, whereas moves pass false, false.
			Client.map.recalcVisibleSquares(true, true);
			C2SCommunication.SendAngle(this);
			return true;
		}
		// With too few APs nothing changes: the angle, the APs and the server all stay as they
		// were.
		Client.sfx.playSound("./data/sounds/aps_out.wav");
		return false;
	}


	/*************************************************************/
	public CItemCarried getItem(int no) {
		// Linear search by item number that returns the first match, or null when no item has that
		// number.
		for (int i=0; i<this.items.size(); i++) {
			CItemCarried item = (CItemCarried)this.items.get(i);
			if (item.no == no)
				return item;
		}
		return null;
	}


	/*************************************************************/
	public int getShotType() {
		return this.shot_type;
	}
	


	/*************************************************************/
	public void toggleShotType() throws IOException {
		// Each call plays the toggle sound and sends the new mode to the server, even when the
		// mode was set locally.
		this.shot_type++;
		if (this.shot_type > 2) {
			this.shot_type = 0;
		}
		Client.sfx.playSound("./data/sounds/toggle2.wav");
		C2SCommunication.SendShotType(this);
	}

	
	/*************************************************************/
	public void setShotType(int type) throws IOException {
		// The value is neither range-checked nor compared with the old one, so the sound and the
		// message go out on every call.
		this.shot_type = type;
		Client.sfx.playSound("./data/sounds/toggle2.wav");
		C2SCommunication.SendShotType(this);
	}

	
	/*************************************************************/
	public String getShotTypeName() {
		switch (this.shot_type) {
			case 0:
				return "Shot type: Snapshot";
			case 1:
				return "Shot type: Normal";
			case 2:
				return "Shot type: Aimed";
			default:
				return "Shot type: Unknown";
		}
	}


	/*************************************************************/
	public void addItem(CItemCarried item) throws IOException {
		// Only the item that makes the list size 1 is selected automatically, and that selection
		// notifies the server. Later additions leave current_item alone.
		this.items.add(item);
		if (this.items.size() == 1) {
			this.selectFirstItem();
		}
	}


	/*************************************************************/
	public void removeItem(int no) {
		// Deselecting the removed item here neither sends a change to the server nor selects a
		// replacement.
		for (int i=0; i<this.items.size(); i++) {
			CItemCarried item = (CItemCarried)this.items.get(i);
			if (item.no == no) {
				this.items.remove(i);
				if (this.current_item == item) {
					this.current_item = null;
				}
			}
		}
	}

	
	/*************************************************************/
	public void removeAllItems() {
		// Removing the list from itself empties it. current_item is cleared without any server
		// message, unlike removeCurrentItem.
		this.items.removeAll(items);
		this.current_item = null;
	}

	
	/*************************************************************/
	public void selectFirstItem() throws IOException {
		// With no items nothing happens and no message is sent.
		if (this.items.size() > 0) {
			this.current_item = (CItemCarried)this.items.get(0);
			C2SCommunication.SendChangedItem(this);
		}
	}

	
	/*************************************************************/
	public void toggleAutofire() throws IOException {
		// Passing true makes setAutofire inform the server. Because the new value is always the
		// opposite of the old one, the setter never skips the change.
		this.setAutofire(!this.isAutofiring(), true);
	}


	/*************************************************************/
	public void toggleGuard() throws IOException {
		this.setGuard(!this.isGuarding(), true);
	}

	
	/*************************************************************/
	public void draw(Graphics g) {
		// Each call fades the hit flash, so a fresh hit of 255 shows red for 17 calls.
		if (this.been_hit_timer > 0) {
			g.setColor(Color.RED);
			g.fillRect(-5, -15, TROOPER_SELECTOR_WIDTH, TROOPER_SELECTOR_HEIGHT);
			this.been_hit_timer -= 15;
		}

		// The yellow outline marks the unit that is Client.current_unit.
		if (this == Client.current_unit) {
			g.setColor(Color.yellow);
			g.drawRect(-5, -15, TROOPER_SELECTOR_WIDTH, TROOPER_SELECTOR_HEIGHT);
		}

		// Seeing an enemy overrides the AP-based colour. This colour covers the controller name,
		// the unit name and the AP line; health is then drawn in white.
		if (this.can_see_enemy) {
			g.setColor(Color.red);
		} else {
			if (this.action_points < 20f) {
				g.setColor(Color.lightGray);
			} else {
				g.setColor(Color.white);
			}
		}
		
		// The controller line is left blank until setCurrentController has given a non-null
		// player.
		if (this.current_controller != null) {
			g.drawString(this.current_controller.getName(), 0, 0); 
		}
		g.drawString(this.name, 0, 14); 
		g.drawString("APs: " + (int)this.action_points, 0, 28); 
		g.setColor(Color.white);
		g.drawString("Health: " + this.health, 0, 42); 

 		// The ammo line appears only while an item is selected, and it turns red at zero or below.
 		if (this.current_item != null) {
			int ammo = this.getAmmo();
			if (ammo > 0) {
				g.setColor(Color.white);
			} else {
				g.setColor(Color.red);
			}
			g.drawString(this.current_item.name + ": " + ammo, 0, 56); 
		}
		g.setColor(Color.white);
		if (this.autofire) {
			g.setColor(Color.yellow);
			g.drawString("AUTO", 0, 70); 
		}
		if (this.guard) {
			g.setColor(Color.GREEN);
			g.drawString("GRD", 32, 70); 
		}
		g.setColor(Color.WHITE);
		// Any value other than 0 or 2, including 1, is shown as NRML.
		if (this.shot_type == 0)
			g.drawString("SNAP", 57, 70);
		else if (this.shot_type == 2)
			g.drawString("AIM", 57, 70);
		else
			g.drawString("NRML", 57, 70);

	}


	/*************************************************************/
	private int getAmmo() {
		// Requires current_item to be non-null; draw checks this before calling.
		return this.current_item.ammo;
	}
	
	
	/*************************************************************/
	protected void drawItem(GL gl, GLU glu) {
		// Nothing is drawn when no item is selected.
		if (this.current_item != null) {
			this.current_item.drawCarried(gl, glu);
		}
	}


	/*************************************************************/
	public ListIterator getItemsEnumeration() {
		// The iterator runs over the unit's own list, so removing or adding through it changes the
		// items the unit carries.
		return this.items.listIterator();
	}


	/*************************************************************/
	public void setCurrentItem(CItemCarried item) throws IOException {
		// Swapping to a different item needs CHANGE_ITEM_COST APs, but no APs are deducted here.
		if (item != this.current_item) {
			// With APs below SPlayerObject3D.CHANGE_ITEM_COST, the selection stays and only a log
			// message is added. Passing the item already selected does nothing at all.
			if (this.action_points >= SPlayerObject3D.CHANGE_ITEM_COST) { 
				this.current_item = item;
				C2SCommunication.SendChangedItem(this);
			} else {
				Client.log.addMessage("Not enough APs.", 1);
			}
		}
	}


	/*************************************************************/
	public CItemCarried getCurrentItem() {
		return this.current_item;
	}


	/*************************************************************/
	public void removeCurrentItem() throws IOException {
		// Unlike removeItem and removeAllItems, clearing through this method tells the server.
		this.current_item = null;
		C2SCommunication.SendChangedItem(this);
	}


	/*************************************************************/
	public boolean isGuarding() {
		return this.guard;
	}


	/*************************************************************/
	public void setGuard(boolean guarding, boolean send_comms) throws IOException {
		// Nothing happens when the value is unchanged, so repeated calls neither resend nor replay
		// the sound. Turning guard on prints the quip only when Functions.rnd(1, 5) returns 1.
		if (this.guard != guarding) {
			this.guard = guarding;
			if (guarding && Functions.rnd(1, 5) == 1)
				this.sendMessageToOwner(this.name + ": My trigger finger's getting itchy.");
			// With send_comms false the flag changes only locally, but the sound still plays.
			if (send_comms) {
				C2SCommunication.SendGuard(this);
			}
			Client.sfx.playSound("./data/sounds/toggle2.wav");
		}
	}


	/*************************************************************/
	public boolean isAutofiring() {
		return this.autofire;
	}


	/*************************************************************/
	public void setAutofire(boolean firing, boolean send_comms) throws IOException {
		// Same pattern as setGuard: no effect if the value is unchanged, and a quip only when the
		// roll is 1 while switching on.
		if (this.autofire != firing) {
			this.autofire = firing;
			if (firing) {
				if (Functions.rnd(1, 5) == 1)
					this.sendMessageToOwner(this.name + ": Ready to shoot on-sight!");
			}
			if (send_comms) {
				C2SCommunication.SendAutofire(this);
			}
			Client.sfx.playSound("./data/sounds/toggle2.wav");
		}
	}

	
	/*************************************************************/
	public void setCanSeeEnemy(boolean seen) {
		// The sighting message is logged on every call with true, even if the enemy was already
		// seen.
		this.can_see_enemy = seen;
		if (seen) {
			this.sendMessageToOwner(this.name + ": \"Enemy sighted!\"");
		}
	}


	/*************************************************************/
	public void sendMessageToOwner(String msg) {
		// Messages for units on other sides are dropped silently.
		if (this.getOwner() == Client.players.getThisPlayer().side) {
			Client.log.addMessage(msg, 0);
		}
	}


	/*************************************************************/
	public void setCurrentController(CPlayerData player) {
		// The controller is stored for any player. Client.current_unit and the camera switch only
		// when the player is this client's own.
		this.current_controller = player;
		if (player == Client.players.getThisPlayer()) {
			Client.current_unit = this;
			Client.camera.showFromTrooper(this);
		}
	}


	/*************************************************************/
	public void moveForwardsIfEnoughAPs() throws IOException {
		// Price the step, for example 1.5 * 0.06 = 0.09, then adjust it for armour. APs are
		// deducted only after a successful move, so a blocked step costs nothing.
		float cost = this.move_fwd_cost * 0.06f;
		cost = PlayerObject3D.adjustCostForArmour(this.armour_damage_reduction, cost);
		if (this.getAPs() >= cost) {
			if (this.attemptMoveForwards()) {
				if (footstep_interval.hitInterval()) {
					Client.sfx.playSound("./data/sounds/footstep.wav");
				}
				Client.map.recalcVisibleSquares(false, false);
				C2SCommunication.SendUnitsLocation(this);
				this.reduceAPs(cost);
			}
		} else {
			// Too few APs only plays the out-of-APs sound; the position is unchanged.
			Client.sfx.playSound("./data/sounds/aps_out.wav");
		}
	}


	/*************************************************************/
	public void moveBackwardsIfEnoughAPs() throws IOException {
		// Mirrors moveForwardsIfEnoughAPs with the same price and order, including no charge for a
		// blocked step.
		float cost = this.move_fwd_cost * 0.06f;
		cost = PlayerObject3D.adjustCostForArmour(this.armour_damage_reduction, cost);
		if (this.getAPs() >= cost) {
			if (this.attemptMoveBackwards()) {
				if (footstep_interval.hitInterval()) {
					Client.sfx.playSound("./data/sounds/footstep.wav");
				}
				Client.map.recalcVisibleSquares(false, false);
				C2SCommunication.SendUnitsLocation(this);
				this.reduceAPs(cost);
			}
		} else {
			Client.sfx.playSound("./data/sounds/aps_out.wav");
		}
	}

	
	/*************************************************************/
	public boolean slideLeftIfEnoughAPs() throws IOException {
		// Costs the same as a forward step even though a slide moves 0.0396 rather than 0.06.
		// Returns true whenever APs suffice, so a blocked slide also returns true.
		float cost = this.move_fwd_cost * 0.06f;
		cost = PlayerObject3D.adjustCostForArmour(this.armour_damage_reduction, cost);
		if (this.getAPs() >= cost) {
			if (this.attemptSlideLeft()) {
				if (footstep_interval.hitInterval()) {
					Client.sfx.playSound("./data/sounds/footstep.wav");
				}
				Client.map.recalcVisibleSquares(false, false);
				C2SCommunication.SendUnitsLocation(this);
				this.reduceAPs(cost);
			}
			return true;
		}
		Client.sfx.playSound("./data/sounds/aps_out.wav");
		return false;
	}


	/*************************************************************/
	public boolean slideRightIfEnoughAPs() throws IOException {
		// Mirrors slideLeftIfEnoughAPs: true whenever APs suffice, whether or not the slide
		// succeeded.
		float cost = this.move_fwd_cost * 0.06f;
		cost = PlayerObject3D.adjustCostForArmour(this.armour_damage_reduction, cost);
		if (this.getAPs() >= cost) {
			if (this.attemptSlideRight()) {
				if (footstep_interval.hitInterval()) {
					Client.sfx.playSound("./data/sounds/footstep.wav");
				}
				Client.map.recalcVisibleSquares(false, false);
				C2SCommunication.SendUnitsLocation(this);
				this.reduceAPs(cost);
			}
			return true;
		}
		Client.sfx.playSound("./data/sounds/aps_out.wav");
		return false;
	}



	/**
	 * Move, checking for collisions, etc.
	 */
	private boolean attemptSlideLeft() throws IOException {
		// The unit moves first and is then tested. Map blocking fails silently, while hitting an
		// object is reported to the server before the undo.
		this.slideLeftRegardless(0.0396f);
		boolean success = true;
		if (!this.canTraverseMap()) {
			success = false;
		} else {
			CObject obj = this.hasCollided();
			if (obj != null) {
				success = false;
				C2SCommunication.SendObjectsCollided(this, obj);
			}
		}
		if (!success) {
			// Undoes the slide by sliding the same distance the other way, which restores the
			// position up to floating-point rounding.
			this.slideRightRegardless(0.0396f);
			return false;
		}
		return true;
	}


	/**
	 * Move, checking for collisions, etc.
	 */
	private boolean attemptSlideRight() throws IOException {
		// Mirror of attemptSlideLeft, undone by an equal slide to the left.
		this.slideRightRegardless(0.0396f);
		boolean success = true;
		if (!this.canTraverseMap()) {
			success = false;
		} else {
			CObject obj = this.hasCollided();
			if (obj != null) {
				success = false;
				C2SCommunication.SendObjectsCollided(this, obj);
			}
		}
		if (!success) {
			this.slideLeftRegardless(0.0396f);
			return false;
		}
		return true;
	}


	/*************************************************************/
	protected boolean slideLeftRegardless(float dist) {
		// Remove before moving and re-add after, so the collision matrix files the object under
		// its new position.
		Client.coll_matrix.removeObject(this);
		// At y_angle 0, sin(90) = 1 and cos(90) is about 0, so a left slide lowers x by dist and
		// leaves z almost unchanged.
		float x = (float)Math.sin(Math.toRadians(this.y_angle+90)) * dist;
		this.x_pos -= x;
		float z = (float)Math.cos(Math.toRadians(this.y_angle+90)) * dist;
		this.z_pos -= z;
		Client.coll_matrix.addObject(this);
		// Always returns true; callers rely on canTraverseMap and hasCollided to decide success.
		return true;
	}


	/*************************************************************/
	protected boolean slideRightRegardless(float dist) {
		Client.coll_matrix.removeObject(this);
		// At y_angle 0, sin(-90) = -1, so x rises by dist, the opposite of slideLeftRegardless.
		float x = (float)Math.sin(Math.toRadians(this.y_angle-90)) * dist;
		this.x_pos -= x;
		float z = (float)Math.cos(Math.toRadians(this.y_angle-90)) * dist;
		this.z_pos -= z;
		Client.coll_matrix.addObject(this);
		return true;
	}


	/**
	 * Move forwards, checking for collisions, etc.
	 */
	private boolean attemptMoveForwards() throws IOException {
		// The map check runs first. A collision with an object is sent to the server before the
		// step is undone.
		this.moveForwardsRegardless();
		if (!this.canTraverseMap()) {
			this.moveBackwardsRegardless();
			return false;
		} else {
			CObject obj = this.hasCollided();
			if (obj != null) {
				C2SCommunication.SendObjectsCollided(this, obj);
				this.moveBackwardsRegardless();
				return false;
			}
			return true;
		}
	}


	/**
	 * Move backwards, checking for collisions, etc.
	 */
	private boolean attemptMoveBackwards() throws IOException {
		// Mirror of attemptMoveForwards; a backward step is undone by a forward one.
		this.moveBackwardsRegardless();
		if (!this.canTraverseMap()) {
			this.moveForwardsRegardless();
			return false;
		} else {
			CObject obj = this.hasCollided();
			if (obj != null) {
				C2SCommunication.SendObjectsCollided(this, obj);
				this.moveForwardsRegardless();
				return false;
			}
			return true;
		}
	}


	/**
	 * Move forwards, ignoring collisions, etc.
	 */
	private void moveForwardsRegardless()  {
		Client.coll_matrix.removeObject(this);
		// The step is a fixed 0.06 whatever move_fwd_cost is. At y_angle 0 this lowers z by 0.06;
		// at 90 it lowers x by 0.06.
		float x = (float)Math.sin(Math.toRadians(this.y_angle)) * 0.06f;
		this.x_pos -= x;
		float z = (float)Math.cos(Math.toRadians(this.y_angle)) * 0.06f;
		this.z_pos -= z;
		Client.coll_matrix.addObject(this);
	}


	/**
	 * Move backwards, ignoring collisions, etc.
	 */
	private void moveBackwardsRegardless()  {
		Client.coll_matrix.removeObject(this);
		float x = (float)Math.sin(Math.toRadians(this.y_angle)) * 0.06f;
		this.x_pos += x;
		float z = (float)Math.cos(Math.toRadians(this.y_angle)) * 0.06f;
		this.z_pos += z;
		Client.coll_matrix.addObject(this);
	}


	/*************************************************************/
	// returns the first ICollidableObject within colliding distance, or null
	protected CObject hasCollided() {
		// Every candidate is cast to CPlayerObject3D, so the matrix must hold only that type. The
		// first candidate within range, in list order, is returned.
		ArrayList objs = Client.coll_matrix.getPotentialColliders(this);
		int size = objs.size();
		for (int o=0; o<size; o++) {
			CPlayerObject3D obj = (CPlayerObject3D) objs.get(o);	    
			if (obj instanceof ICollidableObject) {
				if (this.isWithinCollidingDistance(obj)) {
					return obj;                            
				}
			}
		}
		return null;
	}


	/*************************************************************/
	protected boolean isWithinCollidingDistance(CPlayerObject3D other) {
		// Circles touching counts as a collision. With radii 0.7 and 0.15, centres 0.85 apart or
		// closer collide.
		if (Functions.distance(this.x_pos, this.z_pos, other.x_pos, other.z_pos) <= this.radius + other.radius) {
			return true;
		}
		return false;
	}


	/*************************************************************/
	public boolean canTraverseMap() {
		// All four corners of the square of side 2 * radius around the centre must be traversable;
		// the check stops at the first blocked corner.
		if (this.canTraverseMapTL() && this.canTraverseMapTR() && this.canTraverseMapBL() && this.canTraverseMapBR())
			return true;
		else
			return false;
		
	}


	/*************************************************************/
	private boolean canTraverseMapTL() {
		return this.canTraverse(Client.map.getMapSquare(this.x_pos + this.radius, this.z_pos - this.radius));
	}


	/*************************************************************/
	private boolean canTraverseMapTR() {
		return this.canTraverse(Client.map.getMapSquare(this.x_pos + this.radius, this.z_pos + this.radius));
	}


	/*************************************************************/
	private boolean canTraverseMapBL() {
		return this.canTraverse(Client.map.getMapSquare(this.x_pos - this.radius, this.z_pos - this.radius));
	}


	/*************************************************************/
	private boolean canTraverseMapBR() {
		return this.canTraverse(Client.map.getMapSquare(this.x_pos - this.radius, this.z_pos + this.radius));
	}


	/*************************************************************/
	public float getAPs() {
		return this.action_points;
	}


	/*************************************************************/
	public void reduceAPs(float amt) {
		// No lower bound is enforced; the movement and turn methods check APs before calling.
		this.action_points -= amt;
	}


	/*************************************************************/
	public void setAPs(float amt) {
		this.action_points = amt;
	}

	
	/*************************************************************/
	public void remove() {
		// Leaves the collision matrix before the base removal, so hasCollided stops finding this
		// unit.
		Client.coll_matrix.removeObject(this);
		super.remove();
	}


	/*************************************************************/
	public float getX() {
		return this.x_pos;
	}

	
	/*************************************************************/
	public float getZ() {
		return this.z_pos;
	}


	/*************************************************************/
	public float getRadius() {
		return this.radius;
	}


	/*************************************************************/
	public boolean canTraverse(CMapSquare sq) {
		// The square is dereferenced directly, so getMapSquare must not return null for any corner
		// position.
		if (sq.blocks_movement)
			return false;
		return true;	
	}


	/*************************************************************/
	public void setLocation(float x, float z) {
		// Same remove-and-add pattern as the movement methods, so a direct relocation stays
		// consistent with the matrix.
		Client.coll_matrix.removeObject(this);
		super.setLocation(x, z);
		Client.coll_matrix.addObject(this);
	}


	/*************************************************************/
	public void setHealth(int health) {
		// Only a drop in health triggers the flash and sound. Reaching 0 or below plays a death
		// sound chosen by owner + 1, so owner 0 uses deathscream1.wav.
		if (health < this.health) {
			this.been_hit_timer = 255;
			if (health > 0) {
				Client.sfx.playSound("./data/sounds/hit1.wav");
				if (Functions.rnd(1, 5) == 1)
					this.sendMessageToOwner(this.name + ": Aaaargghhh!");
			} else {
				Client.sfx.playSound("./data/sounds/deathscream" + (this.getOwner()+1) + ".wav");
			}
		}
		this.health = health;
	}


	/*************************************************************/
	public int getHealth() {
		return this.health;
	}


}
