package com.galvonex.chatfile.data.request;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Moves files and folders of a group's file space (fileIds, comma-separated) into a folder ("0" the root). */
public class MoveGroupFilesRequest extends Request {

	public String groupId;
	public String fileIds;
	public String folderId;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("fileIds", fileIds).p("folderId", folderId).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/move.action");
	}
}
