package com.dornemex.eas.eclite.poll;

import com.dornemex.eas.eclite.support.net.NetResponse;

/** Told each answer of one kind (getType) that the polling brings in, while registered. */
public interface PollListener {

	int getType();

	void onResponse(NetResponse response);
}
