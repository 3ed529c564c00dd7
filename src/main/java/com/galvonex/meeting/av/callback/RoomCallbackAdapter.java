/*
 * Implements the three network-state callbacks by only logging them, so subclasses call super and
 * then add their own handling.
 */
package com.galvonex.meeting.av.callback;

import android.util.Log;

public class RoomCallbackAdapter implements NetworkStateListener {
    private static final String TAG = "m";


    @Override
    public void onNetworkConnected() {
        Log.d(TAG, "onNetworkConnected: ");
    }

    @Override
    public void onRoomDisconnect() {
        Log.d(TAG, "onRoomDisconnect: ");
    }

    @Override
    public void onRoomDestroy() {
        Log.d(TAG, "onRoomDestroy: ");
    }
}
