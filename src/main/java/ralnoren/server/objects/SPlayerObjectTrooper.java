/*
 * Makes one kind of unit at (x, z) for a side, with a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectTrooper extends SPlayerObject3D {

	public SPlayerObjectTrooper(byte side, float x, float z) {
		super(x, z, 0.4f, side, 4f, GetRandomName(), 60, true, 20, 3f);
	}

}
