package com.hpplay.hpcastsdk.controler.mirror;

import com.hpplay.hpcastsdk.module.mirror.HappyCastDevice;

/**
 * Picks the port the mirror stream goes to: the one the device announced, else the mirror
 * service's standard port 7100. Returns 0 when the device has no address to connect to.
 */
class MirrorPortAllocator {

    static final int DEFAULT_MIRROR_PORT = 7100;

    private final HappyCastDevice device;

    MirrorPortAllocator(HappyCastDevice device) {
        this.device = device;
    }

    int allocatePort() {
        if (device == null || device.getRemoteIPAddress() == null || device.getRemoteIPAddress().isEmpty()) {
            return 0;
        }
        int port = device.getMirrorServicePort();
        return port > 0 && port <= 65535 ? port : DEFAULT_MIRROR_PORT;
    }
}
