/*
 * Keeps the parent's key, extra and client id but replaces its host and both ports.
 */
package com.galvonex.im.client;

public class DevMarsConfig extends ProdMarsConfig {
    @Override
    public String getHost() {
        return "devtest.imhost.example";
    }

    @Override
    public int getLongLinkPort() {
        return 20080;
    }

    @Override
    public int getShortLinkPort() {
        return 20443;
    }
}
