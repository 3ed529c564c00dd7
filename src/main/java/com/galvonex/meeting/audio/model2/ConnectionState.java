/*
 * Event holding a single connected-or-not flag that is set at construction.
 */
package com.galvonex.meeting.audio.model2;

public class ConnectionState {
    private boolean isConnected;

    public ConnectionState(boolean isConnected) {
        this.isConnected = isConnected;
    }

}
