/*
 * Heals team-mates near the front of the user. Server.objects is scanned for other players on the
 * user's side that are closer than 1 and within 20 degrees of the user's facing. Each match is
 * healed, this kit is taken from the user by ref, and the healed player's controller is told.
 */
package ralnoren.server.items;

import java.io.IOException;

import ralnoren.server.S2CCommunication;
import ralnoren.server.Server;
import ralnoren.server.objects.SPlayerObject3D;

public class SMediKitCarried extends SItemCarried {
	
	public SMediKitCarried() throws IOException {
		super(MEDIKIT);
	}

	
	public boolean use(SPlayerObject3D user) {
		boolean patient_found = false;
		
		// Check all units on our team
		for (int o=0 ; o<Server.objects.length ; o++) {
			if (Server.objects[o] != null) {
				if (Server.objects[o] instanceof SPlayerObject3D) {
					SPlayerObject3D obj = (SPlayerObject3D)Server.objects[o];
					if (obj.side == user.side && obj != user) {
						if (user.distanceTo(obj) < 1f) { // TODO - const
							int ang = user.getAbsoluteAngleTo(obj);
							// The angle runs from the user to the candidate, and isWithinAngle
							// compares it with the user's own facing. So the patient must stand
							// roughly where the user is looking, not merely nearby.
							if (user.isWithinAngle(ang, 20)) {
								patient_found = true;
								obj.heal();
								user.removeItem(this.ref);
								S2CCommunication.SendMessage(obj.getCurrentController(), obj.name + " healed.", (byte) 0);
							}
						}
					}
				}
			}
		}
		// The user is told only when the whole scan matched no one.
		if (!patient_found) {
			S2CCommunication.SendMessage(user.getCurrentController(), "Cannot find a patient.", (byte) 0);
		}
		return patient_found;
	}
			
}
