package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of another network: data.list of groups.
 */
public class NetworkGroupsResponse extends Response {

	public List<Group> groups = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		groups = data == null ? new ArrayList<>() : GroupListResponse.readGroups(data);
	}
}
