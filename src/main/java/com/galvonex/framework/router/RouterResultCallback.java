package com.galvonex.framework.router;

/**
 * A route callback that hears the answer (onResult) or that the route could not be opened (onError).
 */
public abstract class RouterResultCallback {

    public void onResult(boolean success, Object data) {
    }

    public void onError(Object error) {
    }
}
