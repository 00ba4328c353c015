/*
 * Makes a unit at (x, z) for a side, giving SPlayerObject3D a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectBattleBot extends SPlayerObject3D {

	public SPlayerObjectBattleBot(byte side, float x, float z) {
		super(x, z, 0.3f, side, 10f, GetRandomName(), 120, true, 30, 4f);
	}

}
