/*
 * Shows a close view once loading ends and hides it while loading runs; a click hides it and asks
 * the owning Loadable to load again.
 */
package com.galvonex.web.ui;

import android.view.View;

public class CloseButtonHelper implements AbsWebHost.LoadingListener {

    private View closeButton;
    private boolean initialized;
    private Loadable listener;

    public CloseButtonHelper(Loadable listener) {
        this.listener = listener;
    }

    public void bindCloseButton(View closeButton) {
        this.closeButton = closeButton;
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseButtonHelper.this.closeButton.setVisibility(View.GONE);
                listener.load();
            }
        });
        initialized = true;
    }

    @Override
    public void onLoadingChanged(boolean visible) {
        // Loading events can arrive before a view is bound, and without this guard closeButton
        // would still be null.
        if (!initialized) {
            return;
        }
        closeButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

}
