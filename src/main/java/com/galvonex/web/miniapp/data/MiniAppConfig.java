/*
 * Mutable holder for a mini app's configuration: identity strings, a logo string, a nested Window
 * of display settings, a nested Entries with one mobile string, and a string-to-string map of
 * location rules. Every type here is a plain bean with no validation, so any field may be null
 * until its setter runs, and the pull-down flag starts false. toString delegates to the nested
 * classes' own toString to print the whole tree on one line.
 */
package com.galvonex.web.miniapp.data;

import com.galvonex.request.IProguardKeeper;

import java.util.Map;

public final class MiniAppConfig implements IProguardKeeper {

    private String appId;
    private String appName;
    private String logo;
    private Window window;
    private Entries entries;
    /**
     * String keys to string values; the code sets no rule on what the keys hold, and null is
     * allowed.
     */
    private Map<String, String> locationRules;

    public final String getAppId() {
        return this.appId;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final Entries getEntries() {
        return this.entries;
    }

    /**
     * Returns the stored map itself, so a caller who changes it changes this config's state too.
     */
    public final Map<String, String> getLocationRules() {
        return this.locationRules;
    }

    public final String getLogo() {
        return this.logo;
    }

    public final Window getWindow() {
        return this.window;
    }

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setEntries(Entries entries) {
        this.entries = entries;
    }

    /**
     * Keeps the caller's map reference as given, so the caller's later edits show through
     * getLocationRules.
     */
    public final void setLocationRules(Map<String, String> locationRules) {
        this.locationRules = locationRules;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final void setWindow(Window window) {
        this.window = window;
    }

    /**
     * Null fields print as "null"; window and entries expand through their own toString, e.g.
     * "entries=Entries(mobile=null)".
     */
    public String toString() {
        return "MiniAppConfig(appId=" + this.appId + ", appName=" + this.appName + ", logo=" + this.logo + ", window=" + this.window + ", entries=" + this.entries + ", locationRules=" + this.locationRules + ")";
    }

    /**
     * Entry settings of the config; its one string, mobile, stays null until setMobile is called.
     */
    public static final class Entries implements IProguardKeeper {

        private String mobile;

        public final String getMobile() {
            return this.mobile;
        }

        public final void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String toString() {
            return "Entries(mobile=" + this.mobile + ")";
        }
    }

    /**
     * Display settings: colors and text styles for the background and navigation bar, a navigation
     * style string and a pull-down refresh flag, all stored as given without parsing.
     */
    public static final class Window implements IProguardKeeper {

        private String backgroundColor;
        private String backgroundTextStyle;
        /**
         * Primitive, so it reads false until set; the getter is isEnablePullDownRefresh, and the
         * setter drops the "is" prefix.
         */
        private boolean isEnablePullDownRefresh;
        private String navigationBarBackgroundColor;
        private String navigationBarTextStyle;
        private String navigationStyle;

        public final String getBackgroundColor() {
            return this.backgroundColor;
        }

        public final String getBackgroundTextStyle() {
            return this.backgroundTextStyle;
        }

        public final String getNavigationBarBackgroundColor() {
            return this.navigationBarBackgroundColor;
        }

        public final String getNavigationBarTextStyle() {
            return this.navigationBarTextStyle;
        }

        public final String getNavigationStyle() {
            return this.navigationStyle;
        }

        public final boolean isEnablePullDownRefresh() {
            return this.isEnablePullDownRefresh;
        }

        public final void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public final void setBackgroundTextStyle(String backgroundTextStyle) {
            this.backgroundTextStyle = backgroundTextStyle;
        }

        public final void setEnablePullDownRefresh(boolean isEnablePullDownRefresh) {
            this.isEnablePullDownRefresh = isEnablePullDownRefresh;
        }

        public final void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        }

        public final void setNavigationBarTextStyle(String navigationBarTextStyle) {
            this.navigationBarTextStyle = navigationBarTextStyle;
        }

        public final void setNavigationStyle(String navigationStyle) {
            this.navigationStyle = navigationStyle;
        }

        /**
         * Prints the navigation bar fields first and the flag last, which is not their declaration
         * order.
         */
        public String toString() {
            return "Window(navigationBarBackgroundColor=" + this.navigationBarBackgroundColor + ", navigationBarTextStyle=" + this.navigationBarTextStyle + ", navigationStyle=" + this.navigationStyle + ", backgroundColor=" + this.backgroundColor + ", backgroundTextStyle=" + this.backgroundTextStyle + ", isEnablePullDownRefresh=" + this.isEnablePullDownRefresh + ")";
        }
    }
}
