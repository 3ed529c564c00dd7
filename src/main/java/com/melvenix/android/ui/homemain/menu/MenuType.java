package com.melvenix.android.ui.homemain.menu;

/**
 * The kinds of bottom tabs of the home screen. A tab's static key names its module (the fragment
 * that YzjNativeModuleProvider builds for it); WORKFLOW to CLOUDDISK, LIGHT and CUSTOM tabs are light
 * apps keyed by app; a MODULE tab is a module keyed by its own key.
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
    WORKFLOW("workflow"),
    SCHEDULE("schedule"),
    KNOWLEDGE("knowledge"),
    ECOSYSTEM("ecosystem"),
    CLOUDDISK("clouddisk"),
    LIGHT("light"),
    CUSTOM("custom"),
    MODULE("module");

    private final String staticKey;

    MenuType(String staticKey) {
        this.staticKey = staticKey;
    }

    public String getStaticKey() {
        return staticKey;
    }
}
