package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * Which app a packaged page belongs to and which version of its package it is.
 */
public interface HybridInfo {
    String getAppId();

    Integer getVersion();
}
