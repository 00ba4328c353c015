/*
 * Base class for items a player carries. Each constructor call takes the next reference from a
 * static counter and looks up the cost and name for its type code through ItemsFile's CSV stats.
 * Subclasses supply use.
 */
package ralnoren.server.items;

import ralnoren.misc.ItemsFile;
import ralnoren.server.objects.SPlayerObject3D;

public abstract class SItemCarried {

	public static final byte LASER_RIFLE = 1;
	public static final byte ROCKET_LAUNCHER = 2;
	public static final byte GRENADE = 3;
	public static final byte EXTERMINATOR = 5;
	public static final byte HEAVY_LASER = 6;
	public static final byte BLASTER = 7;
	public static final byte DEATH_RAY = 8;
	public static final byte SNIPER_RIFLE = 9;
	public static final byte PISTOL = 10;
	public static final byte PLASMA_CANNON = 11;
	public static final byte MEDIKIT = 12;
	
	public static final int THROW_ACCURACY = 6;			// No of degrees +/- the aim you're aiming at
	public static final int THROW_MAX_DIST = 20;
	
	public int ref;				// Unique reference for this item
	public int cost;
	
	/**
	 * All subclasses share this counter, and each construction increments it once. The first item
	 * made gets ref 0, the next gets ref 1, and so on. Refs are unique only within one server run.
	 */
	private static int next_ref = 0;
	public byte type;
	public String name; 
	
	public SItemCarried(byte _type) {
		type = _type;
		ref = next_ref++;
		ItemsFile file = new ItemsFile();
		file.getStatsFromCSVFile(type);
		cost = file.cost;
		name = file.name;
	}

	public abstract boolean use(SPlayerObject3D user);


	public String toString() {
		return this.name;
	}

}
