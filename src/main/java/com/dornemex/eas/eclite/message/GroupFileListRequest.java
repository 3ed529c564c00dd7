package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * A page of a group's files of one kind (type 0 documents with their folders, 1 pictures, 2 others); the offsets go on from the previous page.
 */
public class GroupFileListRequest extends Request {

	public final int type;
	public String groupId;
	public int fileOffset;
	public int folderOffset;
	public int limit;

	public GroupFileListRequest(int type) {
		this.type = type;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("type", type).p("fileOffset", fileOffset).p("folderOffset", folderOffset).p("limit", limit).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/list.action");
	}
}
