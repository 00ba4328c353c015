/*
 * Makes one kind of unit at (x, z) for a side, with a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectZeeker extends SPlayerObject3D {

	public SPlayerObjectZeeker(byte side, float x, float z) {
		super(x, z, 0.3f, side, 1.5f, GetRandomName(), 30, true, 10, 3f);
	}

}
