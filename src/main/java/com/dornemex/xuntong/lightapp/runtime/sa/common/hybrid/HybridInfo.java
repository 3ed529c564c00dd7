package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * Which app a packaged page belongs to, which version of its package it is, and how its title bar
 * looks (colours, text style, custom or default navigation).
 */
public interface HybridInfo {
    String getAppId();

    Integer getVersion();

    String getTitleColor();

    String getTitleBgColor();

    String getNavigationBarTextStyle();

    String getNavigationStyle();
}
