package com.dornemex.eas.eclite.poll;

import com.dornemex.eas.eclite.support.net.NetResponse;

import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of the answers that a poll brings in, by kind; each stays until unregistered. */
public class PollManager {

	private static final CopyOnWriteArrayList<PollListener> LISTENERS = new CopyOnWriteArrayList<PollListener>();

	public static void register(PollListener listener) {
		LISTENERS.addIfAbsent(listener);
	}

	public static void unregister(PollListener listener) {
		LISTENERS.remove(listener);
	}

	/** Hands a polled answer to the listeners of its kind, on the calling thread. */
	public static void dispatch(int type, NetResponse response) {
		for (PollListener listener : LISTENERS) {
			if (listener.getType() == type) {
				listener.onResponse(response);
			}
		}
	}
}
