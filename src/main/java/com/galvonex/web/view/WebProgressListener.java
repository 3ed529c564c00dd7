/*
 * Callback for load progress changes, plus the interface that registers one.
 */
package com.galvonex.web.view;

public interface WebProgressListener {

    /**
     * 加载进度发生了变化
     */
    void onProgressChanged(int progress);

    interface WebProgressRegistrar {
        void addProgressListener(WebProgressListener listener);
    }
}
