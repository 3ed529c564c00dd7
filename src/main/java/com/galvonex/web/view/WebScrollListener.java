/*
 * Callback for scroll changes with deltas, positions and overscroll mode, plus its registrar.
 */
package com.galvonex.web.view;

public interface WebScrollListener {
    void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY, int overScrollMode);

    interface WebScrollRegistrar {
        void setWebViewScrollChangedListener(WebScrollListener listener);
    }
}
