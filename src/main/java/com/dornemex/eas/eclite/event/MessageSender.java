package com.dornemex.eas.eclite.event;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an answer that arrived in the background (a synced group list ...) to the listeners waiting
 * for its kind. A listener is told once, of the next answer of its kind, and then dropped.
 */
public class MessageSender {

	private static final List<MessageListener> LISTENERS = new ArrayList<MessageListener>();

	public static void addListener(MessageListener listener) {
		synchronized (LISTENERS) {
			if (!LISTENERS.contains(listener)) {
				LISTENERS.add(listener);
			}
		}
	}

	public static void removeListener(MessageListener listener) {
		synchronized (LISTENERS) {
			LISTENERS.remove(listener);
		}
	}

	/** Tells the listeners of this kind (on the calling thread) and drops them. */
	public static void notifyListeners(int type, Response response) {
		List<MessageListener> due = new ArrayList<MessageListener>();
		synchronized (LISTENERS) {
			for (MessageListener listener : LISTENERS) {
				if (listener.getType() == type) {
					due.add(listener);
				}
			}
			LISTENERS.removeAll(due);
		}
		for (MessageListener listener : due) {
			listener.onResponse(response);
		}
	}
}
