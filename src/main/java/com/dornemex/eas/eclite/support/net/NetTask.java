package com.dornemex.eas.eclite.support.net;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.request.Request;

/**
 * A request on its way, handed back to whoever started it so that it can be called off.
 */
public class NetTask {

	private final Request<?> request;

	public NetTask(Request<?> request) {
		this.request = request;
	}

	/** Calls the request off; its callback then hears nothing more. */
	public void cancel() {
		NetworkClient.getInstance().cancelRequest(request);
	}
}
