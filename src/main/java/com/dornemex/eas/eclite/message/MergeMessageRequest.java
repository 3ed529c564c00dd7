package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.List;

/**
 * Merges messages of a group into one chat record (for a merged forward); the server answers the
 * record's mergeId.
 */
public class MergeMessageRequest extends Request {

	public String groupId;
	public List<String> msgIds;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("msgIds", msgIds == null ? "[]" : new JSONArray(msgIds).toString()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/convers/mergeMsg.action");
	}
}
