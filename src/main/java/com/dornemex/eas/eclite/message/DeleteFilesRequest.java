package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Deletes files of a group's file space (ids: a JSON array of {fileId, messageId}).
 */
public class DeleteFilesRequest extends Request {

	public String groupId;
	public String ids;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("ids", ids).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/delete.action");
	}
}
