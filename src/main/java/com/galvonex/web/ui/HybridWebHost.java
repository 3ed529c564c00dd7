package com.galvonex.web.ui;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.web.view.WebControl;

/**
 * Host of a hybrid app's page: the page comes from the app's package, which HybridManager makes
 * ready (asking the server for the app's latest package); the result code is the package's
 * version.
 */
class HybridWebHost extends AbsWebHost {

    private HostPageLoader loader;

    HybridWebHost(Activity activity, WebControl webControl, UrlListener urlListener,
                  PageListener pageListener, LoadingListener loadingListener) {
        super(activity, webControl, urlListener, pageListener, loadingListener);
    }

    @Override
    public void load() {
        if (!isInitialized()) {
            return;
        }
        report();
        loader = new HostPageLoader(webControl.getHybridCallback(), urlParams, urlListener, loadingListener);
        HybridManager.getInstance().loadPage(appId, loader, true);
    }

    /** The page is loaded again, from the app's current package. */
    @Override
    public void onHostDestroy() {
        load();
    }

    @Override
    public int getResultCode() {
        HybridPageInfo page = loader == null ? null : loader.getLoadedPage();
        if (page != null && page.getVersion() != null) {
            return page.getVersion();
        }
        return -1;
    }

    @Override
    protected boolean getReportTag() {
        return true;
    }

    @Override
    protected boolean isHybrid() {
        return true;
    }
}
