/*
 * Defines a two-sided mission where each side tries to switch off the other's computer squares.
 * setupForServer builds the server map from a CSV file and gathers computer squares into one
 * target group per side. It then places six troopers per side with default gear and gives every
 * player object on the server an AI aimed at its side's group. computerTurnedOff awards 100
 * victory points to the side whose enemy lost a computer.
 */
package ralnoren.missions;

import java.io.IOException;

import ralnoren.ai.DestroyComputersAI;
import ralnoren.ai.DestroyComputersAIGroup;
import ralnoren.server.SMapData;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.items.SGrenadeCarried;
import ralnoren.server.items.SItemCarried;
import ralnoren.server.items.SWeaponCarried;
import ralnoren.server.objects.SPlayerObject3D;
import ralnoren.server.objects.SPlayerObjectTrooper;

import quameno.io.TextFile;
import quameno.util.CSVString;

public class GuerillaWar extends Mission {
	
	public GuerillaWar() {
		
	}

	public String getMissionTitle() {
		return "Guerilla Warfare";
	}

	/**
	 * Returns false; setupForServer reads the map from the mission file instead.
	 */
	public boolean randomMap() {
		return false;
	}

	/**
	 * The same briefing is returned for every side.
	 */
	public String getMissionBriefing(byte side) {
		return "Turn off the enemy's computer!";
	}

	public void setupForServer() {
		// Read the map.

		DestroyComputersAIGroup att_group = new DestroyComputersAIGroup();
		// att_group collects the targets for side 0 and def_group those for side 1, as the AI
		// assignment at the end shows.
		DestroyComputersAIGroup def_group = new DestroyComputersAIGroup();
		
		try {
		TextFile tf = new TextFile();
		tf.openFile("./data/missions/guerillawar.csv", TextFile.READ);
		
		// The first field of the first line is the map's width and height. It must fit in a byte,
		// so sizes above 127 throw NumberFormatException.
		CSVString line = new CSVString(tf.readLine());
		byte size = new Byte(line.getFirstSection());
		Server.map = new SMapData(size);

		// Each following line is one row z, with one numeric square type per column x; a size of
		// 40 reads 40 rows of 40 fields.
		for (byte z = 0; z < size; z++) {
			line = new CSVString(tf.readLine());
			for (byte x = 0; x < size; x++) {
				byte b = new Byte(line.getSection(x));
				// Type 99 is stored as grass.
				if (b == 99) {
					b = SMapSquare.GRASS;
				}
				SMapSquare.MapSquareFactory(Server.map, x, z, b);
				// The defenders' computers join the attackers' target group, and the other way round.
				if (b == SMapSquare.DEFENDER_COMPUTER) {
					att_group.add(x, z);
				} else if (b == SMapSquare.ATTACKER_COMPUTER) {
					def_group.add(x, z);
				}
			}
			
		}
		tf.close();
		} catch (IOException e) {
			// If reading fails, the error goes to Server.HandleError and setup carries on with the
			// troopers below.
			Server.HandleError(e);
		}

		// Side 0 troopers are placed at x=1, z=1 to 6, and side 1 troopers at x=38, z=34 to 39,
		// each set up the same way.
		SPlayerObject3D trooper;
		
		// Always start the game with 6 attackers
		trooper = new SPlayerObjectTrooper((byte)0, 1f, 1f);
		// Gear (a laser rifle, a grenade and armour 18) is given only when the new trooper has no
		// items yet.
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)0, 1f, 2f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)0, 1f, 3f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}
		
		trooper = new SPlayerObjectTrooper((byte)0, 1f, 4f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)0, 1f, 5f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)0, 1f, 6f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}
		

		// Add defenders
		trooper = new SPlayerObjectTrooper((byte)1, 38f, 34f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)1, 38f, 35f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)1, 38f, 36f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}
		
		trooper = new SPlayerObjectTrooper((byte)1, 38f, 37f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)1, 38f, 38f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}

		trooper = new SPlayerObjectTrooper((byte)1, 38f, 39f);
		if (trooper.hasAnyItems() == false) {
			trooper.addItem(new SWeaponCarried(SItemCarried.LASER_RIFLE));
			trooper.addItem(new SGrenadeCarried());
			trooper.setArmour(18);
		}
		
		// Every non-null SPlayerObject3D in Server.objects gets an AI; objects on sides other than
		// 0 or 1 get none.
		for (int o=0 ; o<Server.objects.length ; o++) {
			if (Server.objects[o] != null) {
				if (Server.objects[o] instanceof SPlayerObject3D) {
					trooper = (SPlayerObject3D)Server.objects[o];
					if (trooper.side == 0) {
						trooper.setAI(new DestroyComputersAI(trooper, att_group));
					} else if (trooper.side == 1) {
						trooper.setAI(new DestroyComputersAI(trooper, def_group));
					}
				}
			}
		}
		
	}

	/**
	 * Switching off side 0's computer scores 100 for side 1, and the reverse; any other owner
	 * scores nothing.
	 */
	public void computerTurnedOff(byte computer_owner, SMapSquare sq) {
		if (computer_owner == 0) {
			Server.IncVPs((byte)1, (byte)100);
		} else if (computer_owner == 1) {
			Server.IncVPs((byte)0, (byte)100);
		}
	}

	public String getDescription() {
		return "Two sides battle it out to destroy each others computer.  One-player note - both side have AI.";
	}


}
