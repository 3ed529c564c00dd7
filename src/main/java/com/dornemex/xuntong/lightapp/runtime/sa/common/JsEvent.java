package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * Names of the events the native side sends to the page through the bridge.
 */
public final class JsEvent {
    public static final String APPEAR = "appear";
    public static final String DISAPPEAR = "disappear";
    public static final String APP_BACK = "appBack";
    public static final String CARD_UPDATE = "cardUpdate";
    public static final String KEYBOARD_CHANGE = "keyboardChange";
    public static final String NETWORK_AVAILABLE = "networkAvailable";
    public static final String NETWORK_DIS_AVAILABLE = "networkDisAvailable";
    public static final String SCROLL_TO_NOTIFY = "scrollToNotify";
    public static final String TITLE_DOUBLE_CLICK = "titleDoubleClick";
    public static final String WORK_BENCH_COMMON_APP_CHANGE = "workBenchCommonAppChange";

    private JsEvent() {
    }
}
