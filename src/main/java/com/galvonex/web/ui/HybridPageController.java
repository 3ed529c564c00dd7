/*
 * Loads an app's page through HybridManager with a HybridPageLoader subclass built from the web
 * control's hybrid callback and the url parameter. setAppIdAndUrl must run first, because it
 * creates the loader that load, onHostDestroy and getResultCode use. When the loader learns page
 * info or gets a file, it posts the link and page urls to the url and page listeners on the UI
 * handler. For page info it also records the version that getResultCode reports.
 */
package com.galvonex.web.ui;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridFileInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.web.view.WebControl;

public class HybridPageController extends AbsWebHost {

    private HybridLoader hybridLoader;

    public HybridPageController(Activity activity, WebControl webControl,
                                UrlListener urlListener, PageListener pageListener,
                                LoadingListener loadingListener) {
        super(activity, webControl, urlListener, pageListener, loadingListener);
    }

    @Override
    public void setAppIdAndUrl(String appId, String urlParam) {
        super.setAppIdAndUrl(appId, urlParam);
        // Each call builds a new loader, so each app id and url pair starts with no recorded
        // version.
        hybridLoader = new HybridLoader(webControl.getHybridCallback(), urlParam);
    }

    @Override
    public void load() {
        // Nothing loads until isInitialized is true, and report() runs before each load.
        if (isInitialized()) {
            report();
            HybridManager.getInstance().loadPage(appId, hybridLoader, true);
        }
    }

    @Override
    public void onHostDestroy() {
        // Replaces the loader with a fresh one over urlParams and loads the page again, so the
        // recorded version starts over.
        hybridLoader = new HybridLoader(webControl.getHybridCallback(), urlParams);
        HybridManager.getInstance().loadPage(appId, hybridLoader, true);
    }

    @Override
    public int getResultCode() {
        // Returns -1 before setAppIdAndUrl has run or before page info with a version arrives.
        // Otherwise it returns that version, for example 3 when the page info reports version 3.
        if (hybridLoader == null) {
            return -1;
        }

        HybridPageInfo hybridPageInfo = hybridLoader.getVersionInfo();
        if (hybridLoader != null
                && hybridPageInfo != null
                && hybridPageInfo.getVersion() != null) {
            return hybridPageInfo.getVersion();
        }
        return -1;
    }

    @Override
    protected boolean getReportTag() {
        return true;
    }

    private class HybridLoader extends HybridPageLoader {

        private HybridPageInfo versionInfo;

        public HybridLoader(HybridLoadListener listener, String url) {
            super(listener, url);
        }

        public HybridPageInfo getVersionInfo() {
            return versionInfo;
        }

        @Override
        public void onPageInfoLoaded(final HybridPageInfo pageInfo) {
            super.onPageInfoLoaded(pageInfo);
            versionInfo = pageInfo;
            // The listener calls are posted to mUiHandler so they run there, not on the thread
            // that delivered the page info.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    urlListener.onLinkClicked(pageInfo.getLinkUrl());
                    pageListener.onPageUrlChanged(pageInfo.getPageUrl());
                }
            });
        }

        @Override
        public void onFileLoaded(String filePath, final HybridFileInfo info) {
            super.onFileLoaded(filePath, info);
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    urlListener.onLinkClicked(info.getLinkUrl());
                    pageListener.onPageUrlChanged(info.getPageUrl());
                }
            });
        }

    }


}
