package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * A page of the files of a folder of a group's file space (fileId: the folder).
 */
public class FileListRequest extends Request {

	public String fileId;
	public String groupId;
	public int offset;
	public int limit;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("fileId", fileId).p("offset", offset).p("limit", limit).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/listFolder.action");
	}
}
