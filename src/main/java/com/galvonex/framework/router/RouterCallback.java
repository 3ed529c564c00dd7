package com.galvonex.framework.router;

/**
 * A typed route callback: onOpen when the screen opened, then onResult with its answer (by
 * default passed on to onComplete).
 */
public abstract class RouterCallback<T> {

    public void onOpen(Object result) {
    }

    public void onResult(boolean success, T data) {
        onComplete(success, data);
    }

    public void onComplete(boolean success, Object data) {
    }
}
