package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/** One load of a hybrid app's page: told when the package is ready or fails, and how the page's loading goes. */
public interface HybridSession extends HybridCallback {

    /** The page at url reached the status. */
    default void onStatusChanged(String url, HybridStatus status) {
    }
}
