package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Renames a file or folder of a group's file space.
 */
public class RenameFileRequest extends Request {

	public String groupId;
	public String fileId;
	public String newName;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("fileId", fileId).p("newName", newName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/rename.action");
	}
}
