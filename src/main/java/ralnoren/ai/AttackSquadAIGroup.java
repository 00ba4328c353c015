/*
 * Shares a found target among the squad members registered through addMember.
 */
package ralnoren.ai;

import java.util.ArrayList;

import ralnoren.server.objects.SPlayerObject3D;

public class AttackSquadAIGroup {

	private ArrayList members = new ArrayList();
	
	public AttackSquadAIGroup() {
	}


	public void addMember(AttackSquadAI member) {
		members.add(member);
	}
	

	/**
	 * Send every idle member towards a target!
	 */
	public void foundTarget(SPlayerObject3D targ) {
		for (int i=0 ; i<members.size() ; i++) {
			AttackSquadAI member = (AttackSquadAI)members.get(i);
			// Only members with no enemy and no route left are redirected; the reporting member
			// already has an enemy, so it is skipped.
			if (member.enemy == null && member.route.hasAnotherPoint() == false) {
				member.enemy = targ;
					member.calcRoute((int)targ.getX(), (int)targ.getZ(), -1);
			}
		}

	}

	
}
