package com.galvonex.module.sdk.route;

import android.os.Bundle;

/**
 * The outcome of a module route: its result data, or the reason it failed.
 */
public interface RouteCallback {
    void onSuccess(Bundle data);

    void onFail(String error);
}
