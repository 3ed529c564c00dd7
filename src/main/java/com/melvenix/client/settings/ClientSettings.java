package com.melvenix.client.settings;

import com.galvonex.config.EnvConfig;

/** Settings of this client build, read through EnvConfig. */
public final class ClientSettings {

    private ClientSettings() {
    }

    /** The beta update channel is followed only by builds that turn it on (setting beta.enabled). */
    public static boolean isBetaDisabled() {
        return !Boolean.parseBoolean(EnvConfig.setting("beta.enabled", "false"));
    }
}
