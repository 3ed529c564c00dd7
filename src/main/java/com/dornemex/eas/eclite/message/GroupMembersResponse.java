package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to adding persons to a group (AddGroupUserRequest): the group as it stands after
 * the change. The ids asked for are kept, so the group lists them even where the answer's
 * participant ids are not complete yet.
 */
public class GroupMembersResponse extends GroupInfoResponse {

	private final List<String> userIds = new ArrayList<String>();

	public void addUserId(String userId) {
		userIds.add(userId);
	}

	@Override
	public Group getGroup() {
		Group group = super.getGroup();
		if (group != null) {
			for (String id : userIds) {
				if (!group.paticipantIds.contains(id)) {
					group.paticipantIds.add(id);
				}
			}
		}
		return group;
	}
}
