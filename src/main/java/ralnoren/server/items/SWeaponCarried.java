/*
 * Represents one carried weapon. Its stats are copied by type from the items CSV when it is built,
 * and it starts with a full clip. use fires one rocket or bullet, takes one round and the user's
 * AP cost for the shot, then reports the new ammo level to the client. reload refills the clip for
 * a fixed AP cost.
 */
package ralnoren.server.items;

import ralnoren.misc.ItemsFile;
import ralnoren.server.S2CCommunication;
import ralnoren.server.objects.SBullet;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SRocket;

public class SWeaponCarried extends SItemCarried {

	public int damage;
	public int shot_aps;
	public float accuracy;
	public int clip_size;
	public boolean can_autofire;
	/**
	 * Rounds left in the clip, from clip_size down to 0. Only use lowers it, and only reload
	 * resets it.
	 */
	public int ammo;

	public SWeaponCarried(byte type) {
		super(type);
		ItemsFile file = new ItemsFile();
		file.getStatsFromCSVFile(type);
		damage = file.damage;
		shot_aps = file.shot_aps;
		accuracy = file.accuracy;
		clip_size = file.clip_size;
		can_autofire = file.can_autofire;
		// Starts loaded.
		ammo = clip_size;
	}


	/**
	 * Fires one shot if there is ammo and the user has the APs for this shot type.
	 */
	public boolean use(SPlayerObject3D user) {
		// The cost comes from the user. GameTest sees 6, 12 and 3 APs for the same rifle as the
		// shot type changes.
		int aps = user.getShotAPCost(this);
		if (ammo <= 0 || user.getAPs() < aps) {
			return false;
		}
		// A rocket gets no damage value, while every other type fires a bullet with this weapon's
		// damage.
		if (type == ROCKET_LAUNCHER) {
			new SRocket(user, user.getAngleForShootingAccuracy(this));
		} else {
			new SBullet(user, user.getAngleForShootingAccuracy(this), damage);
		}
		ammo--;
		user.reduceAPs(aps, true);
		S2CCommunication.SendAmmoLevel(user, this);
		return true;
	}


	/**
	 * Refills to clip_size whatever is left and always charges RELOAD_COST.
	 */
	public void reload(SPlayerObject3D user) {
		ammo = clip_size;
		user.reduceAPs(SPlayerObject3D.RELOAD_COST, true);
	}

}
