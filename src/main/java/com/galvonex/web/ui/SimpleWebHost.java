package com.galvonex.web.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.a.SourceProvider;
import com.galvonex.web.view.WebControl;

/**
 * Host of a light app that is no hybrid app: a web address given with the app is loaded as it
 * is; otherwise the server gives the app's address (with the given parameters appended). Either
 * way the title bar refreshes what it shows for the app (its customer-service button).
 */
class SimpleWebHost extends AbsWebHost {

    private final SourceProvider sourceProvider = new SourceProvider();

    SimpleWebHost(Activity activity, WebControl webControl, UrlListener urlListener,
                  PageListener pageListener, LoadingListener loadingListener) {
        super(activity, webControl, urlListener, pageListener, loadingListener);
    }

    @Override
    public void load() {
        if (!isInitialized()) {
            return;
        }
        report();
        urlListener.onUrlRefresh();
        if (!TextUtils.isEmpty(urlParams) && (urlParams.startsWith("http://") || urlParams.startsWith("https://"))) {
            webControl.getWebView().loadUrl(urlParams);
            urlListener.parseUrl(urlParams);
            return;
        }
        HostPageLoader loader = new HostPageLoader(webControl.getHybridCallback(), null, urlListener, loadingListener);
        loader.setUrlParam(urlParams);
        sourceProvider.getSourceByAppId(getActivity(), appId, loader);
    }

    @Override
    protected boolean getReportTag() {
        return false;
    }
}
