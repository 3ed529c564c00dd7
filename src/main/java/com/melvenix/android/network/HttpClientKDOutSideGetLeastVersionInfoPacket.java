package com.melvenix.android.network;

/** Asks the server, outside any network, for the newest version of the app. */
public class HttpClientKDOutSideGetLeastVersionInfoPacket extends HttpClientKDCommonGetPacket {

    public HttpClientKDOutSideGetLeastVersionInfoPacket() {
        mInterfaceUrl = "/client/latest_version.json";
        setRemoveNetworkType(true);
    }
}
