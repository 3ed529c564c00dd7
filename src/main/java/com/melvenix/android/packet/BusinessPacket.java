package com.melvenix.android.packet;

import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;

/** Packets of the older API that the screens and services build. */
public final class BusinessPacket {

    private BusinessPacket() {
    }

    /** Downloads the file at the full address url into targetFilePath. */
    public static HttpClientKDOutSideDowmLoadPacket downLoadOutSideFile(String url, String targetFilePath) {
        return new HttpClientKDOutSideDowmLoadPacket(url, targetFilePath);
    }
}
