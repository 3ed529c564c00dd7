package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Makes a folder in a group's file space.
 */
public class CreateFolderRequest extends Request {

	public String groupId;
	public String name;

	@Override
	public Pair[] getParams() {
		return Pair.p("groupId", groupId).p("name", name).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/groupfile/createFolder.action");
	}
}
