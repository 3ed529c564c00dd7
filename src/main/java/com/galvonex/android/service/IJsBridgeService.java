package com.galvonex.android.service;

import android.app.Activity;

/**
 * The "JsBridgeUtil" service: creates the JS-bridge operation registered under a name.
 */
public interface IJsBridgeService {
    Object createOperation(Activity activity, String name, Object... objects);
}
