/*
 * Makes a unit at (x, z) for a side, giving SPlayerObject3D a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectSternerRegnix extends SPlayerObject3D {

	public SPlayerObjectSternerRegnix(byte side, float x, float z) {
		super(x, z, 0.4f, side, 4f, GetRandomName(), 100, true, 30, 2f);
	}

}
