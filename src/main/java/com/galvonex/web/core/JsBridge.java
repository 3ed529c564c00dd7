package com.galvonex.web.core;

import android.content.Context;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.ViewPortCallback;

/**
 * The page's bridge to native code: it takes the page's calls, runs the matching operation with
 * the host's providers and answers the page; it also sends native events to the page.
 */
public interface JsBridge {

    /** Runs the call if message is a bridge call; returns false for any other message. */
    boolean parse(String message);

    /** Sets the host objects every operation may use (replacing earlier ones). */
    JsBridge init(Object... providers);

    /** Adds host objects every operation may use. */
    JsBridge addProviders(Object... providers);

    /** Gives operations of one class extra host objects. */
    JsBridge register(Class<?> operationClass, Object... targets);

    /** Gives operations (or the events they raise) of one class a listener of the host. */
    JsBridge registerListener(Class<?> operationClass, Object listener);

    /** Sends a native event to the page; data is a JSONObject or an object turned into JSON. */
    void onEvent(String event, Object data);

    /** Sends a broadcast the host received to the page as an event named by its action. */
    void handleBroadcast(Context context, Intent intent);

    void dispatchBroadcast(Context context, Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void setViewPortCallback(ViewPortCallback callback);

    /** A home-tab page's title bar ("defHomeMainTitleBar") and title menu ("showTopMenu") go to these. */
    default JsBridge registerTitleBarCallbacks(
            com.dornemex.xuntong.lightapp.runtime.sa.callback.HomeMainTitleBarListener titleBar,
            com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTopMenuCallback topMenu) {
        registerListener(com.dornemex.xuntong.lightapp.runtime.sa.operation.DefHomeMainTitleBarOperation.class, titleBar);
        return registerListener(com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation.class, topMenu);
    }

    /** Hands the workbench portal's list, header and state to every operation of the page. */
    default JsBridge initPortal(Object portalList, Object portalHeader, Object portalState) {
        return addProviders(portalList, portalHeader, portalState);
    }

    /** Tells the portal page the native header's heights (px) and the url it opens by default. */
    default void bindPortal(int startHeight, int endHeight, String defaultPortalUrl) {
        java.util.Map<String, Object> data = new java.util.HashMap<>();
        data.put("startHeight", startHeight);
        data.put("endHeight", endHeight);
        data.put("defaultPortalUrl", defaultPortalUrl);
        onEvent("bindPortal", data);
    }

    /** Ends the bridge: no more answers or events reach the page. */
    void release();

    interface JsBridgeProvider {
        JsBridge getJsBridge();

        default JsBridge getOperationManager() {
            return getJsBridge();
        }
    }

    interface JsBridgeRegistrar {
        void setJsBridge(JsBridge jsBridge);
    }
}
