package com.galvonex.imsdk.mars.service;

/**
 * Link profile of one server environment: host and ports of the long and short link, the key
 * and the client id sent when a session opens.
 */
public interface MarsServiceProfile {
    String getHost();

    int getLongLinkPort();

    int getShortLinkPort();

    String getExtra();

    String getPublicKey();

    String getClientId();
}
