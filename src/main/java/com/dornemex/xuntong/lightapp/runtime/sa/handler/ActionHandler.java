package com.dornemex.xuntong.lightapp.runtime.sa.handler;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;

import org.json.JSONObject;

/**
 * The mini app's container, doing what the page asks of its navigation bar and bottom dialog.
 */
public interface ActionHandler {
    void setTitle(String title);

    /** "custom" lets the page draw under a transparent bar, anything else keeps the default bar. */
    void setNavigationStyle(String style);

    /** type "white" gives light text, anything else dark; textColor is the bar colour. */
    void setNavigationBarColor(String type, String textColor);

    /** Data for the bottom dialog; the page is called back through callback on each choice. */
    void setJsCallback(JSONObject data, BridgeCallback callback);
}
