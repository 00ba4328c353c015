/*
 * Makes one kind of unit at (x, z) for a side, with a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectPrisoner extends SPlayerObject3D {

	public SPlayerObjectPrisoner(byte side, float x, float z) {
		super(x, z, 0.4f, side, 4f, GetRandomName(), 40, true, 10, 5f);
	}

}
