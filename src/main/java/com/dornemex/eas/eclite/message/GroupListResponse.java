package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's group list: the groups, whether more pages follow, the page's count,
 * the unread total and the update time to ask the next page from. tag tells which list the page
 * belongs to (true: the external groups).
 */
public class GroupListResponse extends Response {

	private final boolean tag;
	private List<Group> groups = new ArrayList<>();
	private boolean more;
	private int count;
	private int unreadTotal;
	private String updateTime;

	public GroupListResponse() {
		this(false);
	}

	public GroupListResponse(boolean tag) {
		this.tag = tag;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		groups = readGroups(data);
		more = getBoolean(data, "more");
		count = getInt(data, "count");
		unreadTotal = getInt(data, "unreadTotal");
		updateTime = getString(data, "updateTime");
	}

	/** The groups (their ids and names) of a list answer's data.list. */
	public static List<Group> readGroups(JSONObject data) {
		List<Group> groups = new ArrayList<>();
		JSONArray list = getJSONArray(data, "list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o != null) {
					Group group = new Group();
					group.groupId = getString(o, "groupId");
					group.groupName = getString(o, "groupName");
					groups.add(group);
				}
			}
		}
		return groups;
	}

	public List<Group> getGroups() {
		return groups;
	}

	/** The same list as getGroups. */
	public List<Group> getGroupList() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
