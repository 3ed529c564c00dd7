package com.melvenix.android.util;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Usage statistics: each user action is recorded as an event name, optionally with a label or
 * parameters. Events go to the log under the tag "trace".
 */
public class TraceUtil {

    private static final String TAG = "trace";

    /** Marks the start of a signed-in session (the home screen calls it). */
    public static void initTrace() {
        traceEvent("session_start");
    }

    public static void traceWithParams(String event, Map<String, String> params) {
        if (event == null) {
            return;
        }
        Map<String, String> values = params == null ? Collections.<String, String>emptyMap() : params;
        Log.d(TAG, values.isEmpty() ? event : event + " " + values);
    }

    public static void traceEvent(String event) {
        traceWithParams(event, null);
    }

    /** An event with a label (the source or kind of the action). */
    public static void traceEvent(String event, String label) {
        Map<String, String> params = new LinkedHashMap<>();
        if (label != null) {
            params.put("label", label);
        }
        traceWithParams(event, params);
    }

    /** An event with a key and a value. */
    public static void traceEvent(String event, String key, String value) {
        Map<String, String> params = new LinkedHashMap<>();
        if (key != null) {
            params.put(key, value);
        }
        traceWithParams(event, params);
    }

    /** An event with a category, a label and the event name. */
    public static void trace(String category, String label, String event) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("category", category);
        params.put("label", label);
        traceWithParams(event, params);
    }

    public static void trace(String event) {
        traceEvent(event);
    }

    /** Records that a check-in was started. */
    public static void trace() {
        traceEvent("signin_start");
    }

    public static void event(String event) {
        traceEvent(event);
    }

    public static void onEvent(String event) {
        traceEvent(event);
    }

    public static void record(String event) {
        traceEvent(event);
    }

    public static void recordEvent(String event) {
        traceEvent(event);
    }

    public static void track(String event) {
        traceEvent(event);
    }

    public static void trackEvent(String event) {
        traceEvent(event);
    }

    public static void traceAction(String event) {
        traceEvent(event);
    }

    public static void traceClick(String event) {
        traceEvent(event);
    }

    public static void traceClickEvent(String event) {
        traceEvent(event);
    }

    public static void traceSimple(String event) {
        traceEvent(event);
    }

    public static void traceSimpleEvent(String event) {
        traceEvent(event);
    }

    public static void trackPage(String page) {
        traceEvent("page_view", page);
    }

    public static void traceAdClick(String module, String adKey) {
        traceEvent("ad_click", module, adKey);
    }

    public static void traceCompanySource(String source) {
        traceEvent("company_join", source);
    }

    public static void traceFindCompany(String source) {
        traceEvent("company_find", source);
    }

    public static void traceLogin(String result) {
        traceEvent("login_result", result);
    }

    public static void traceSource(String source) {
        traceEvent("login_source", source);
    }

    public static void traceSearch(String type) {
        traceEvent("msg_search", type);
    }

    public static void trackRobotCreate(int type) {
        traceEvent("robot_create", String.valueOf(type));
    }

    public static void traceRemindCommonTeamShow() {
        traceEvent("signin_remind_common_team", "show");
    }

    public static void traceRemindCommonTeamSetting() {
        traceEvent("signin_remind_common_team", "setting");
    }

    public static void traceRemindCommonTeamCancel() {
        traceEvent("signin_remind_common_team", "cancel");
    }
}
