/*
 * Loads a mini app as a hybrid package. setAppIdAndUrl builds a MiniAppPackage from the app id,
 * pid and base URL, plus a HybridLoadCallback session. load hands both to HybridManager once the
 * host reports it is initialized. The callback posts UI work through mUiHandler. On error it shows
 * the description and finishes the activity. When the package is available, it applies app info
 * and navigation styling to the page controller, notifies the listeners and loads the package's
 * first URL; any status change reports the page finished. setPid must precede setAppIdAndUrl,
 * since the package is initialized with the pid held at that moment.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dornemex.xuntong.lightapp.runtime.sa.handler.ActionHandler;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridSession;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridStatus;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.galvonex.context.AppContextHolder;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.ui.AbsWebHost;
import com.galvonex.web.view.WebControl;

/**
 * Hybrid化微应用加载
 */
public class MiniAppPageLoader extends AbsWebHost {

    private MiniAppPackage offlineData;

    private HybridSession hybridSession;

    private String pid;

    /** The page the package serves first, loaded into the web view once the package is ready. */
    private final PageCache pageCache = new PageCache();

    private class PageCache {
        private HybridPageInfo pageInfo;

        void setPageInfo(HybridPageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        /**
         * An empty first URL loads nothing; otherwise the load is posted to mUiHandler like the
         * rest of the callback's UI work.
         */
        void loadFirstPage(final String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    webControl.getWebView().loadUrl(url);
                }
            });
        }
    }

    @Override
    protected boolean getReportTag() {
        return true;
    }

    public MiniAppPageLoader(Activity activity, WebControl webControl, UrlListener urlListener,
                      PageListener pageListener, LoadingListener loadingListener) {
        super(activity, webControl, urlListener, pageListener, loadingListener);
    }

    @Override
    protected boolean isHybrid() {
        return true;
    }

    /**
     * The package is initialized before the super call, and the session is built afterwards with
     * the web control's hybrid callback as its delegate.
     */
    @Override
    public void setAppIdAndUrl(String appId, String baseUrl) {
        offlineData = new MiniAppPackage();
        offlineData.init(appId, pid, baseUrl);
        super.setAppIdAndUrl(appId, baseUrl);
        hybridSession = new HybridLoadCallback(webControl.getHybridCallback(), baseUrl);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Does nothing until the host is initialized; MiniAppHelper rebuilds the loader when
     * isInitialized is false.
     */
    @Override
    public void load() {
        if (isInitialized()) {
            HybridManager.getInstance().load(offlineData, hybridSession);
        }
    }

    private class HybridLoadCallback extends HybridPageLoader {

        HybridLoadCallback(HybridLoadListener delegate, String initialUrl) {
            super(delegate, initialUrl);
        }

        /**
         * The error code and page info are ignored: any error shows the description as a toast and
         * closes the activity.
         */
        @Override
        public void onError(int code, final String desc, HybridPageInfo hybridPageInfo) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContextHolder.getApplication(), desc, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        }

        @Override
        public void onAvailable(final HybridPageInfo dataItem) {
            // These listener updates are posted before loadFirstPage posts the URL load below.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageListener.onPageError();
                    if (urlListener instanceof MiniAppPageController) {
                        ((MiniAppPageController) urlListener).setAppInfo(dataItem.getAppName(), dataItem.getIcon());
                        ActionHandler navigationBridge = ((MiniAppPageController) urlListener).navigationBridge;
                        // Bar colors are applied only when both the text style and the background
                        // color are present; the navigation style is checked separately.
                        if (!TextUtils.isEmpty(dataItem.getNavigationBarTextStyle()) &&
                                !TextUtils.isEmpty(dataItem.getTitleBgColor())) {
                            navigationBridge.setNavigationBarColor(dataItem.getNavigationBarTextStyle(),
                                    dataItem.getTitleBgColor());
                        }
                        if (!TextUtils.isEmpty(dataItem.getNavigationStyle())) {
                            navigationBridge.setNavigationStyle(dataItem.getNavigationStyle());
                        }
                    }
                    pageListener.onPageStarted(dataItem.getAppName(), dataItem.getIcon());
                    urlListener.onTitleChanged(dataItem.getBaseServerPath());
                    urlListener.onUrlRefresh();
                }
            });

            pageCache.setPageInfo(dataItem);
            pageCache.loadFirstPage(dataItem.getFirstLoadUrl());
            WebLogger.log("miniapp onAvailable dataItem = " + dataItem.getAppId() + " | " +
                    "firstLoadPath = " + dataItem.getFirstLoadUrl());
        }

        /**
         * The URL and status are ignored; every change is reported as page finished.
         */
        @Override
        public void onStatusChanged(String url, HybridStatus hybridStatus) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    pageListener.onPageFinished();
                }
            });
        }
    }
}
