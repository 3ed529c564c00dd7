package com.galvonex.framework.router;

/**
 * The answer of a route opened with a callback: success and the data the opened screen sent back
 * (Router.sendResult); false and null when no screen serves the route.
 */
public interface RouteCallback {
    void onResult(boolean success, Object data);
}
