package com.dornemex.eas.eclite.ui.async;

/**
 * Answer of an asynchronous request, delivered on the main thread.
 */
public interface AsynCallback<T> {
	void callback(T result);
}
