/*
 * Base for the objects that load a page into a WebControl. create picks the hybrid or plain
 * subclass, and the constructor stores the activity, the control and three listener callbacks.
 * setAppIdAndUrl records what to load and sets the initialized flag that isInitialized reports.
 * Subclasses supply getReportTag, which report passes with the activity to LightAppStateUtils.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppStateUtils;
import com.galvonex.web.view.WebControl;

public abstract class AbsWebHost implements PageLoader {

    private Activity activity;
    protected String appId;
    protected String urlParams;
    protected WebControl webControl;
    protected UrlListener urlListener;
    protected PageListener pageListener;
    protected LoadingListener loadingListener;
    /** Posts the loaders' answers, which come on the sources' threads, to the main thread. */
    protected final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private boolean initialized;

    /**
     * Chooses HybridWebHost when hybrid is true and SimpleWebHost otherwise, passing the same
     * arguments through.
     */
    public static AbsWebHost create(boolean hybrid, Activity activity, WebControl webControl,
                                    UrlListener urlListener, PageListener pageListener,
                                    LoadingListener loadingListener) {
        if (hybrid) {
            return new HybridWebHost(activity, webControl, urlListener,
                    pageListener, loadingListener);
        } else {
            return new SimpleWebHost(activity, webControl, urlListener,
                    pageListener, loadingListener);
        }
    }

    public AbsWebHost(Activity activity, WebControl webControl,
                      UrlListener urlListener,
                      PageListener pageListener,
                      LoadingListener loadingListener) {
        this.activity = activity;
        this.webControl = webControl;
        this.urlListener = urlListener;
        this.pageListener = pageListener;
        this.loadingListener = loadingListener;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * May be called again; each call replaces both values and leaves initialized true, since
     * nothing here resets it.
     */
    @Override
    public void setAppIdAndUrl(String appId, String urlParams) {
        this.appId = appId;
        this.urlParams = urlParams;
        this.initialized = true;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Default result code for hosts that do not override it.
     */
    @Override
    public int getResultCode() {
        return -1;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Empty by default; a subclass overrides it to free what it holds.
     */
    public void release() {

    }

    /**
     * The report differs between host kinds only through the subclass's getReportTag.
     */
    protected void report() {
        LightAppStateUtils.report(activity, getReportTag());
    }

    /**
     * 上报时使用的标记
     */
    protected abstract boolean getReportTag();

    /** True for a host that loads a packaged (hybrid) page; the plain host loads its url. */
    protected boolean isHybrid() {
        return false;
    }

    /**
     * Empty by default, like release.
     */
    @Override
    public void onHostDestroy() {

    }

    /**
     * 网页事件
     */
    public interface PageListener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageUrlChanged(String url);

        void onPageFinished();

        void onPageError();
    }

    /**
     * 加载事件
     */
    public interface LoadingListener {
        void onLoadingChanged(boolean start);
    }

    /**
     * 地址代理事件
     */
    public interface UrlListener {
        void onTitleChanged(String title);

        void onLinkClicked(String url);

        /**
         * 解析 url 参数
         */
        void parseUrl(String url);

        void onUrlRefresh();
    }
}
