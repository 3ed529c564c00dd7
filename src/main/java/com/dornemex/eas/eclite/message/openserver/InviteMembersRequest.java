package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Invites persons (by id) to the signed-in user's company or as contacts: where the invitation
 * comes from (source, inviteFrom), its type and extra, and any further parameters.
 */
public class InviteMembersRequest extends Request {

	public Map<String, String> params;
	public List<String> userIds;
	public String source;
	public String type;
	public String inviteFrom;
	public String extra;

	@Override
	public Pair[] getParams() {
		List<Pair> pairs = new ArrayList<Pair>();
		pairs.add(p("userIds", userIds == null ? "[]" : new JSONArray(userIds).toString()));
		pairs.add(p("source", source));
		pairs.add(p("type", type));
		pairs.add(p("inviteFrom", inviteFrom));
		pairs.add(p("extra", extra));
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(p(e.getKey(), e.getValue()));
			}
		}
		return pairs.toArray(new Pair[0]);
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/invite");
	}
}
