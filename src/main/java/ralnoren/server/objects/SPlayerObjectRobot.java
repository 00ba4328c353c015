/*
 * Makes one kind of unit at (x, z) for a side, with a random name and fixed stats.
 */
package ralnoren.server.objects;

public class SPlayerObjectRobot extends SPlayerObject3D {

	public SPlayerObjectRobot(byte side, float x, float z) {
		super(x, z, 0.4f, side, 4f, GetRandomName(), 80, true, 25, 3f);
	}

}
