/*
 * Manages one mirror session to a device. connect allocates a mirror port, stores it on the
 * device, replaces any earlier StreamNegotiator and sends a stream request. sendBuffer,
 * sendBuffers and getSession forward to the current negotiator and the stored device without null
 * checks, so they expect a successful connect first.
 */
package com.hpplay.hpcastsdk.controler.mirror;

import com.hpplay.hpcastsdk.module.plist.PlistDictionary;
import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;

import java.nio.ByteBuffer;

public class MirrorSessionManager {
    private StreamNegotiator mStreamer = null;
    private HappyCastDevice mTarget = null;

    public boolean connect(HappyCastDevice dev) {
        mTarget = dev;
        MirrorPortAllocator portAllocator = new MirrorPortAllocator(dev);
        int port = portAllocator.allocatePort();
        // A port of 0 or less means allocation failed. The old session is then left untouched.
        if(port <= 0) {
            return false;
        }
        dev.setMirrorServicePort(port);
        // Closes any earlier negotiator, so the check below always creates a fresh one for the new
        // port.
        release();
        if(null == mStreamer)
            mStreamer = new StreamNegotiator(dev);
        if(true == mStreamer.sendStreamRequest(null)) {
            return true;
        } else {
            // A refused stream request closes the new negotiator, leaving mStreamer null.
            release();
        }
        return false;
    }

    public boolean sendBuffer(ByteBuffer buffer) {
        if(null == buffer)
            return false;
        return mStreamer.writeFrame(buffer);
    }

    public boolean sendBuffers(ByteBuffer[] buffer) {
        if(null == buffer)
            return false;
        return mStreamer.writeFrames(buffer);
    }

    public void release() {
        if(null != mStreamer) {
            mStreamer.close();
            mStreamer = null;
        }
    }

    public PlistDictionary getSession() {
        return mStreamer.buildSessionInfo(mTarget.getDeviceID());
    }
}
