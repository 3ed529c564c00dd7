package com.galvonex.module.sdk.route;

import android.content.Context;
import android.os.Bundle;

/**
 * Carries out the routes ("cloudhub://...") a module is asked to open; true when it took the route.
 */
public interface RouteExecutor {
    boolean execute(Context context, String uri, Bundle bundle, RouteCallback callback);
}
