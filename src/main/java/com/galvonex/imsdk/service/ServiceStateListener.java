package com.galvonex.imsdk.service;

/**
 * Steps of the IM service: 0 the link is down and should be opened again, 1 the session was
 * reset (running fetches are void), 2 the session needs a new login.
 */
public interface ServiceStateListener {
    void onStateChanged(int step);
}
