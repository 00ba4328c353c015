package ralnoren.missions;

import ralnoren.ai.AttackSquadAI;
import ralnoren.ai.AttackSquadAIGroup;
import ralnoren.client.objects.CStarfield;
import ralnoren.server.SMapSquare;
import ralnoren.server.Server;
import ralnoren.server.ServerFunctions;
import ralnoren.server.objects.SPlayerObject3D;

/**
 * A mission builds the map and units on the server and decides who wins; the client asks it for
 * its textures and scenery. Missions live in this package and are created by name.
 */
public abstract class Mission {

	public Mission() {
	}


	public abstract String getMissionTitle();

	public abstract String getMissionBriefing(byte side);

	public abstract void setupForServer();


	public void setupForClient() {
		// The default scenery is a starfield. A mission can override this to change the scenery.
		new CStarfield();
	}


	/**
	 * Gives every unit of the side that has no AI an attack squad AI; false if none needed one.
	 */
	public boolean setupAI(byte side) {
		AttackSquadAIGroup group = new AttackSquadAIGroup();
		boolean ai_added = false;
		// Units already under computer control are left alone, and all the new AIs share one
		// group.
		for (int o=0 ; o<Server.objects.length ; o++) {
			if (Server.objects[o] instanceof SPlayerObject3D) {
				SPlayerObject3D unit = (SPlayerObject3D)Server.objects[o];
				if (unit.side == side && !unit.isComputerControlled()) {
					unit.setAI(new AttackSquadAI(unit, group));
					ai_added = true;
				}
			}
		}
		return ai_added;
	}


	/**
	 * In seconds; 0 means no time limit.
	 */
	public int getMaxTime() {
		return 0;
	}


	/**
	 * By default, side 1 (the defender) wins when time runs out.
	 */
	public void timeExpired() {
		Server.game.sideHasWon((byte)1);
	}


	public void trooperEnteredSquare(SPlayerObject3D unit, SMapSquare sq) {
	}


	public void trooperKilled(SPlayerObject3D unit) {
		// A side with no units left loses, and the opposite side wins.
		if (Server.game.getNoOfUnitsOnSide(unit.side) <= 0) {
			Server.game.sideHasWon(ServerFunctions.getOppositeSide(unit.side));
		}
	}


	public void computerTurnedOff(byte computer_owner, SMapSquare sq) {
	}


	/**
	 * Texture file names. A mission overrides any of these to restyle its map.
	 */
	public String getOuterWallTexture() {
		return "wall.png";
	}

	public String getInnerFloorTexture() {
		return "floor.png";
	}

	public String getOuterFloorTexture() {
		return "grass.png";
	}

	public String getDoorTexture() {
		return "door.png";
	}

	public String getStarfieldTexture() {
		return "starfield.png";
	}

	public String getCeilingTexture() {
		return "ceiling.png";
	}

	public String getLockedDoorTexture() {
		return "lockeddoor.png";
	}

	public String getExitTexture() {
		return "exit.png";
	}

	public String getRoadTexture() {
		return "road.png";
	}

	/**
	 * The slot does not change the result here: every picture uses the same file.
	 */
	public String getPictureTexture(int slot) {
		return "picture.png";
	}

}
