package com.galdarix.melvenix.client;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
