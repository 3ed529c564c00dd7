package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * The host of a hybrid (packaged) page: its end and the result it gives back to its opener.
 */
public interface HybridPageHost {
    void onHostDestroy();

    /** The activity result the page set for its opener, -1 when none. */
    int getResultCode();
}
