package com.dornemex.eas.eclite.event;

import com.dornemex.eas.eclite.support.net.Response;

/** Waits for the next answer of one kind (getType, e.g. TYPE_GROUP_LIST) that MessageSender hands on. */
public interface MessageListener {

	/** A synced page of the group list (GroupListResponse). */
	int TYPE_GROUP_LIST = 10;

	int getType();

	void onResponse(Response result);
}
