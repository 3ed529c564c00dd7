package com.galvonex.im.client;

/**
 * Connects to a literal IP, using the same ports as ProdMarsConfig.
 */
public class IpMarsConfig extends ProdMarsConfig {
    @Override
    public String getHost() {
        return "203.0.113.10";
    }

    @Override
    public int getLongLinkPort() {
        return 38093;
    }

    @Override
    public int getShortLinkPort() {
        return 38094;
    }
}
