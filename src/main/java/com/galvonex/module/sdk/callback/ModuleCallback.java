package com.galvonex.module.sdk.callback;

import com.galvonex.module.sdk.route.RouteCallback;

/**
 * The outcome of ModuleInfo.open, for the caller.
 */
public interface ModuleCallback extends RouteCallback {
}
