package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBasePacket;

/** Callback types of the older request engine. */
public final class UtilClass {

    private UtilClass() {
    }

    /**
     * Told, on the main thread, how much of a packet's answer has arrived: hasPass of sum bytes
     * (sum is -1 when the server gave no length); object is the tag the packet was put with.
     */
    public interface GJHttpProgressListener {
        void transferred(int id, Object object, GJHttpBasePacket packet, long hasPass, long sum);
    }
}
