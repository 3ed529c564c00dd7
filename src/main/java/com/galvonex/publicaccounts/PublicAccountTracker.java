package com.galvonex.publicaccounts;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.util.TraceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Traces what a person does with a public account: entering its chat, and clicking, sharing,
 * forwarding or seeing one of its articles. Each event carries the account (group) id, and for an
 * article the message id and the article's url.
 */
public final class PublicAccountTracker {

    private PublicAccountTracker() {
    }

    public static Map<String, String> getTrackParam(String groupId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId)) {
            params.put("groupId", groupId);
        }
        return params;
    }

    /** Traces an event with its parameters, plus one more key and value when both are given. */
    public static void trackEvent(String event, Map<String, String> params, String key, String value) {
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(key) && value != null) {
            all.put(key, value);
        }
        TraceUtil.traceWithParams(event, all);
    }

    /** Traces an event about one article (the message that carries it, and its url). */
    public static void trackArticle(String event, RecMessageItem message, String url) {
        Map<String, String> params = getTrackParam(message != null ? message.groupId : null);
        if (message != null && !TextUtils.isEmpty(message.msgId)) {
            params.put("msgId", message.msgId);
        }
        trackEvent(event, params, "url", url);
    }

    public static void traceClick(String event, RecMessageItem message, String url) {
        trackArticle(event, message, url);
    }
}
