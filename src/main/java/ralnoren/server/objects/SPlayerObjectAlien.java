/*
 * Makes one kind of unit at (x, z) for a side, with a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectAlien extends SPlayerObject3D {

	public SPlayerObjectAlien(byte side, float x, float z) {
		super(x, z, 1.4f, side, 1.5f, GetRandomName(), 50, true, 40, 5f);
	}

}
