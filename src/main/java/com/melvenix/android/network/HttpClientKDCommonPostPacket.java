package com.melvenix.android.network;

/**
 * The usual POST of the older API. Built with true, it speaks for the user's own account (device
 * tokens, feedback) and leaves out the network parameter.
 */
public class HttpClientKDCommonPostPacket extends HttpClientKDBasePostPacket {

    public HttpClientKDCommonPostPacket() {
    }

    public HttpClientKDCommonPostPacket(boolean accountScoped) {
        setRemoveNetworkType(accountScoped);
    }
}
