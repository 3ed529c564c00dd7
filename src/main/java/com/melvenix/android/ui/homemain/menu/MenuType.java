package com.melvenix.android.ui.homemain.menu;

/**
 * The kinds of bottom tabs of the home screen. A tab's static key names its module (the fragment
 * that YzjNativeModuleProvider builds for it); LIGHT and CUSTOM tabs are light apps keyed by app.
 */
public enum MenuType {
    MESSAGE("message"),
    WORKBENCH("workbench"),
    WORKBENCH2("workbench2"),
    NEWWORKBENCH("newworkbench"),
    FEED("feed"),
    CONTACTS("contacts"),
    APPLICATION("application"),
    ME("me"),
    LIGHT("light"),
    CUSTOM("custom");

    private final String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }
}
