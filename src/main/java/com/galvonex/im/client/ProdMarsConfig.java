package com.galvonex.im.client;

import com.melvenix.android.config.AppConfig;
import com.galvonex.imsdk.mars.service.MarsConnector;

/**
 * Connection settings for the Mars long and short links. Subclasses override only host and ports,
 * keeping this public key, extra and client id.
 */
public class ProdMarsConfig implements MarsConnector {
    @Override
    public String getHost() {
        return "k8s-dev.imhost.example";
    }

    @Override
    public int getLongLinkPort() {
        return 38093;
    }

    @Override
    public int getShortLinkPort() {
        return 38094;
    }

    @Override
    public String getExtra() {
        return "";
    }

    @Override
    public String getPublicKey() {
        // PEM public key returned verbatim, with a newline after each line except the footer.
        return "-----BEGIN PUBLIC KEY-----\n" +
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxZSXWsj0AM//CTEaZPeBuZgaQ\n" +
                "Hss+dZ5kyQwWrY7VH7NsEg031BYt6YJc6A+e3GGbvUXiAftniZVpD90EaKg17yju\n" +
                "IHgmokyeIh0FThwigWyXRkiPH0jR1QexCNcB5Sd6y8zYmnyCgynA63jlqzyukKka\n" +
                "bc1zjxwkQwXfv0CmSwIDAQAB\n" +
                "-----END PUBLIC KEY-----";
    }

    @Override
    public String getClientId() {
        // The client id is the app's environment config.
        return AppConfig.envConfig;
    }
}
