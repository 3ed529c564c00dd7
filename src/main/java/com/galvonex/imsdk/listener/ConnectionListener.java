package com.galvonex.imsdk.listener;

/**
 * Connection state of the IM link.
 */
public interface ConnectionListener {
    void onConnected();

    /**
     * The link is being opened again; current is the number of the attempt.
     */
    void onRetry(int current);

    void onConnectFailed();

    void onDisconnected();

    /**
     * errorCode -1000 means the server did not answer in time.
     */
    void onError(int errorCode, int errorRecode);
}
