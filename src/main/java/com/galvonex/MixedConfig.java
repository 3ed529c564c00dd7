package com.galvonex;

import com.galvonex.config.EnvConfig;

/**
 * Whether this client runs against a mixed-cloud (privately hosted) deployment; a setting
 * (melvenix.mixed.cloud), off by default.
 */
public final class MixedConfig {

    private MixedConfig() {
    }

    public static boolean isMixed() {
        return Boolean.parseBoolean(EnvConfig.setting("mixed.cloud", "false"));
    }
}
