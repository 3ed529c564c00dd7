package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * A page of the files most lately sent to a group, newest first.
 */
public class GroupRecentFileRequest extends Request {

	public String groupId;
	public int fileOffset;
	public int folderOffset;
	public int limit;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("fileOffset", fileOffset).p("folderOffset", folderOffset).p("limit", limit).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/recent.action");
	}
}
