/*
 * Receives location fixes with their source, state changes, error and warning codes and text
 * messages, and reports the receiver's current state.
 */
package com.galvonex.location.base;

import com.galvonex.location.data.YZJLocation;

public interface LocationCallback {

    void onLocated(int type, String message, boolean full, YZJLocation location, int source, String sourceName);

    void onStateChanged(int oldState, int newState);

    void onError(int errorCode);

    void onWarning(int warningCode);

    void onMessage(String message);

    int getState();
}
