package com.dornemex.eas.eclite.model.helper;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Persons of a group.
 */
public class PersonHelper {

	/**
	 * The other person of a one-to-one chat: the group's first participant, else the cached person
	 * of its first participant id; null when the group names nobody.
	 */
	public static PersonDetail getSinglePerson(Group group) {
		if (group == null) {
			return null;
		}
		if (group.paticipant != null && !group.paticipant.isEmpty()) {
			return group.paticipant.get(0);
		}
		if (group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
			return PersonCache.getInstance().getPerson(group.paticipantIds.get(0));
		}
		return null;
	}
}
