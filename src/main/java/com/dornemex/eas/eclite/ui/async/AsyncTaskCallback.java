package com.dornemex.eas.eclite.ui.async;

/**
 * Callback of an asynchronous task; the same contract as SimpleCallback.
 */
public abstract class AsyncTaskCallback<T> extends SimpleCallback<T> {
}
