package com.galvonex.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens screens by address ("cloudhub://chat/activity", ...). An address is served by the
 * activity registered for it (register), or else by the app's activity whose intent filter
 * takes that address. A screen opened with a callback finds the callback's id in the extra
 * "callback_id" and answers with sendResult.
 */
public final class Router {

    public static final String EXTRA_CALLBACK_ID = "callback_id";

    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();
    private static final Map<String, RouteBuilder.Pending> PENDING = new ConcurrentHashMap<>();

    private Router() {
    }

    /** Makes the activity serve the address (scheme://host/path, without query). */
    public static synchronized void register(String uri, Class<? extends Activity> activity) {
        ROUTES.put(key(uri), activity);
    }

    public static RouteBuilder build(Context context, String uri) {
        return new RouteBuilder(context, uri);
    }

    public static RouteBuilder createRoute(Context context, String uri) {
        return build(context, uri);
    }

    public static RouteBuilder navigate(Context context, String uri) {
        return build(context, uri);
    }

    /** The opened screen's answer to the caller waiting under callbackId; false when none waits. */
    public static boolean sendResult(boolean success, String callbackId, Object data) {
        if (callbackId == null) {
            return false;
        }
        RouteBuilder.Pending pending = PENDING.remove(callbackId);
        if (pending == null) {
            return false;
        }
        pending.deliver(success, data);
        return true;
    }

    static void await(String callbackId, RouteBuilder.Pending pending) {
        PENDING.put(callbackId, pending);
    }

    /** The intent that opens the address, or null when nothing in the app serves it. */
    static synchronized Intent resolve(Context context, String uri) {
        Class<? extends Activity> target = ROUTES.get(key(uri));
        if (target != null) {
            Intent intent = new Intent(context, target);
            intent.setData(Uri.parse(uri));
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        return intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    private static String key(String uri) {
        int query = uri.indexOf('?');
        return query < 0 ? uri : uri.substring(0, query);
    }
}
