package com.galvonex.web.ui;

import android.app.Activity;

import com.galvonex.web.view.WebControl;

/**
 * Host of a hybrid app's page, as AbsWebHost.create makes it: the page controller loads the page
 * from the app's package (HybridManager asks the server for the latest one), sets the title bar
 * from the package's info and gives the package's version as the result code; like the plain host,
 * it has the title bar refresh what it shows for the app (its customer-service button).
 */
class HybridWebHost extends HybridPageController {

    HybridWebHost(Activity activity, WebControl webControl, UrlListener urlListener,
                  PageListener pageListener, LoadingListener loadingListener) {
        super(activity, webControl, urlListener, pageListener, loadingListener);
    }

    @Override
    public void load() {
        super.load();
        if (isInitialized()) {
            urlListener.onUrlRefresh();
        }
    }

    @Override
    protected boolean isHybrid() {
        return true;
    }
}
