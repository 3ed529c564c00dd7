/*
 * Hosts a web page inside a home tab and connects it to native controls: a title bar, a
 * pull-to-refresh layout, an error hint and a badge on the title icon. onCreateView builds the
 * title bar and web view. onViewCreated then registers the JS bridge callbacks and the EventBus
 * subscriber, which write to those views, so both steps must come first. The first load happens
 * lazily in onResume or onHiddenChanged; isLoad makes later triggers reload instead. Each full
 * load also sends a silent ETag request, whose result may switch the web cache mode and reload the
 * page. mHandler, loading and cacheMode hold the state shared between the callbacks.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsEmptyCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsErrorCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTitleBarCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.JsTopMenuCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TopMenuDataHolder;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppStateUtils;
import com.melvenix.android.data.team.TeamSettings;
import com.galvonex.fellow.FellowHtmlRequest;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarAnimations;
import com.galvonex.ui.view.FellowTopTitlePopupWindow;
import com.galvonex.ui.view.ScrollSwipeRefreshLayout;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * 圈子fragment
 */
public class FellowFragment extends AbsWebHomeFragment implements ScrollToTopListener {

    /**
     * Light app id passed to setupWebController when the web view is set up.
     */
    public static String fellowAppId = "10705";

    /**
     * Created lazily by the first updateBadge call and bound to the title icon; later calls only
     * change its number.
     */
    private q.rorbin.badgeview.Badge badgeView;

    private SampleWebView webView;
    private CommonTitleBar titleBar;
    private ProgressBar progressBar;
    private View refreshHintView;
    private ScrollSwipeRefreshLayout refreshLayout;
    /**
     * Main-looper handler whose only message, what 0, stops the refresh spinner. onRefresh
     * schedules it 3 s after a pull as a fallback, and onProgress cancels it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * Set true by the first loadFellowPage and never reset here. onResume and onHiddenChanged load
     * only while it is false, and onRefresh uses it to choose between a full load and a plain
     * reload.
     */
    private volatile boolean isLoad = false;

    /**
     * 页面更新标题栏时的回调
     */
    private JsTitleBarCallback titleBarListener = new JsTitleBarCallback() {

        @Override
        public void onTitleBarUpdate(final DefHomeMainTitleBarWrapper titleBarWrapper) {
            // Posting through the main-looper handler applies the title bar changes on the UI
            // thread, whatever thread delivers the callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (titleBarWrapper.title != null) {
                        titleBar.setTitle(titleBarWrapper.title.text);
                    }
                    // The default at icon is restored on every update, so a base64 icon from an
                    // earlier update does not persist unless the page sends it again.
                    titleBar.getHomeMainTitleHolder().setFirstRightIcon(R.drawable.titlebar_at_selector);
                    if (titleBarWrapper.firstRight != null) {
                        titleBar.getHomeMainTitleHolder().setFirstRightVisibility(titleBarWrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(titleBarWrapper.firstRight.clickListener);
                        titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(titleBarWrapper.firstRight.unReadCount);
                        // A hidden button's unread count is overwritten with 0 right after being
                        // set, so a count sent for a hidden button is discarded.
                        if (!titleBarWrapper.firstRight.visible) {
                            titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(0);
                        }
                        if (!TextUtils.isEmpty(titleBarWrapper.firstRight.iconBase64)) {
                            titleBar.getHomeMainTitleHolder().setFirstRightIcon(decodeBase64Bitmap(titleBarWrapper.firstRight.iconBase64));
                        }
                    }
                    // Same handling as the first right button: visibility, listener, unread count
                    // forced to 0 when hidden, and an optional base64 icon.
                    if (titleBarWrapper.secondRight != null) {
                        titleBar.getHomeMainTitleHolder().setSecondRightVisibility(titleBarWrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setSecondRightClickListener(titleBarWrapper.secondRight.clickListener);
                        titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(titleBarWrapper.secondRight.unReadCount);
                        if (!titleBarWrapper.secondRight.visible) {
                            titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(0);
                        }
                        if (!TextUtils.isEmpty(titleBarWrapper.secondRight.iconBase64)) {
                            titleBar.getHomeMainTitleHolder().setSecondRightIcon(decodeBase64Bitmap(titleBarWrapper.secondRight.iconBase64));
                        }
                    }
                    if (titleBarWrapper.sendComment != null) {
                        titleBar.getHomeMainTitleHolder().setSendCommentVisible(titleBarWrapper.sendComment.visible);
                        titleBar.getHomeMainTitleHolder().setSendCommentClickListener(titleBarWrapper.sendComment.clickListener);
                    }
                    if (titleBarWrapper.cancelComment != null) {
                        titleBar.getHomeMainTitleHolder().setCancelCommentVisible(titleBarWrapper.cancelComment.visible);
                        titleBar.getHomeMainTitleHolder().setCancelCommentClickListener(titleBarWrapper.cancelComment.clickListener);
                    }
                    // Applied on every update, even when the comment buttons are absent from the
                    // wrapper.
                    titleBar.getHomeMainTitleHolder().setShowComment(titleBarWrapper.showComment);
                }
            });

        }
    };

    /**
     * 标题下拉菜单的回调
     */
    private JsTopMenuCallback topMenuListener = new JsTopMenuCallback() {

        // Shared by onShowTopMenu, which creates it, and toggleTopMenu, which shows or hides it.
        private FellowTopTitlePopupWindow popupWindow;

        @Override
        public void onShowTopMenu(List<ShowTopMenuData.Item> data, final TopMenuDataHolder.Listener callback) {
            // Only the first call builds the popup, binds its items and shows the arrow. Later
            // calls leave the existing popup and its items as they are.
            if (popupWindow == null) {
                popupWindow = new FellowTopTitlePopupWindow(MelvenixApplication.getContext());
                titleBar.setTitleAnimation(TitleBarAnimations.collapse());
                titleBar.setArrowVisibility(View.VISIBLE);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleBar.setTitleAnimation(TitleBarAnimations.collapse());
                    }
                });
                popupWindow.setData(data);
                popupWindow.setOnItemClickListener(new FellowTopTitlePopupWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(ShowTopMenuData.Item v) {
                        // The page's selection listener may be null; the title update and the
                        // dismiss still happen.
                        if (callback != null) {
                            callback.onSelect(v);
                        }

                        // An item with an empty name keeps the current title.
                        if (!TextUtils.isEmpty(v.name)) {
                            titleBar.setTitle(v.name);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        }

        @Override
        public void toggleTopMenu() {
            // Does nothing until the page has sent a menu through onShowTopMenu.
            if (popupWindow == null) {
                return;
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                // The title expands before the popup drops down below the title bar; the dismiss
                // listener collapses it again.
                titleBar.setTitleAnimation(TitleBarAnimations.expand());
                popupWindow.showAsDropDown(titleBar);
            }
        }
    };
    /**
     * 页面出错时显示刷新提示
     */
    private JsErrorCallback errorListener = new JsErrorCallback() {
        @Override
        public void onError(int errorCode, String msg) {
            // Shows the tap-to-reload hint and allows pull-to-refresh, so either path can retry
            // after a failed load.
            refreshHintView.setVisibility(View.VISIBLE);
            refreshLayout.setEnabled(true);
        }
    };
    /**
     * True after onProgress and false again after onStart; while true, the scroll listener keeps
     * pull-to-refresh disabled.
     */
    private boolean loading = false;

    /**
     * 页面加载状态的回调
     */
    private ProgressCallback pageStateListener = new ProgressCallback() {

        @Override
        public void onStart(String url) {
            // Pull-to-refresh is allowed when a page starts loading, and loading is cleared.
            refreshLayout.setEnabled(true);
            loading = false;
        }

        @Override
        public void onProgress(String url) {
            // Once progress arrives, pull-to-refresh is disabled, the pending 3 s stop message is
            // cancelled and the spinner is stopped right away.
            refreshLayout.setEnabled(false);
            mHandler.removeMessages(0);
            refreshLayout.setRefreshing(false);
            loading = true;
        }

        @Override
        public void onComplete(String url) {

        }
    };

    private WebScrollListener scrollListener = new WebScrollListener() {
        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt, int virtualWebViewH) {
            // Enabled only when l is not positive and no progress is pending. For example, l = 0
            // with loading false enables it, while l = 12 or loading true disables it.
            refreshLayout.setEnabled(!(l > 0 || loading));
        }
    };

    /**
     * 空页面的回调
     */
    private JsEmptyCallback emptyListener = new JsEmptyCallback() {
    };

    /**
     * 缓存模式：-1 无ETag，1 ETag未变，2 ETag已变
     */
    private int cacheMode = 1;

    @Override
    public void scrollToTop() {
        // Used by the host to scroll this tab's page back to the top.
        getWebControl().getWebView().scrollToTop();
    }

    @Override
    protected void initTitleBar(View mainView) {
        titleBar = (CommonTitleBar) mainView.findViewById(R.id.common_titlebar);
        LinearLayout.LayoutParams titleBarParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0);
        titleBar.applyLayoutParams(titleBarParams);

        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are grouped within a 300 ms window: a count above 1 sends
                // TITLE_DOUBLE_CLICK to the page, and a single click toggles the top menu.
                ClickUtils.addDoubleClick(v, 300, new ClickUtils.DoubleClickListener() {
                    @Override
                    public void onClickCount(View clickedView, int count) {
                        if (count > 1) {
                            getWebControl().getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        } else {
                            topMenuListener.toggleTopMenu();
                        }
                    }

                    @Override
                    public void onClickEnd(View clickedView, int count) {

                    }
                });
            }
        });

        titleBar.getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the toolbar, only a multi-click acts; it scrolls the page to the top, and a
                // single click does nothing.
                ClickUtils.addDoubleClick(v, 300, new ClickUtils.DoubleClickListener() {
                    @Override
                    public void onClickCount(View clickedView, int count) {
                        if (count > 1) {
                            getWebControl().getWebView().scrollToTop();
                        }
                    }

                    @Override
                    public void onClickEnd(View clickedView, int count) {

                    }
                });
            }
        });
        // Shows the current user's photo, resized with 180, on the title icon with a default
        // person placeholder. AvatarChangeEvent repeats this when the avatar changes.
        String url = ImageLoader.resizeUrl(Me.get().photoUrl, 180);
        ImageLoader.display(getActivity(), url, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
        titleBar.setTitleIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is refreshed only when the host activity is a
                // HomeMainFragmentActivity; otherwise the click has no effect.
                if (getActivity() instanceof HomeMainFragmentActivity) {
                    ((HomeMainFragmentActivity) getActivity()).refreshDrawer();
                }
            }
        });

    }

    /**
     * Builds the timeline index URL and, when it contains the www service host, rewrites that host
     * to the community one before logging and returning it.
     */
    private static String generateIndexUrl() {
        String url = UrlUtils.buildUrl("tribe/timeline/index.html");
        if (url.contains("www.service.example")) {
            url = url.replaceAll("www.service.example", "community.service.example");
        }
        Logger.info("FellowFragment", "generateFellowIndexUrl: " + url);
        return url;
    }

    /**
     * Full load: it closes any global loading dialog, marks the page as loaded, loads the index
     * URL, hides the error hint and then checks the URL's ETag.
     */
    private void loadFellowPage() {
        if (LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().dismiss();
        }
        isLoad = true;
        String url = generateIndexUrl();
        getWebControl().getWebView().loadUrl(url);
        refreshHintView.setVisibility(View.GONE);
        // The ETag request runs alongside the page load. Its result can change cacheMode and
        // trigger a second load through reload.
        NetworkClient.getInstance().execute(new FellowHtmlRequest(url,
                new MeetingResponseCallback<String>() {
                    @Override
                    public boolean isSilent(NetworkException e) {
                        // Returning true keeps network failures of this request from being
                        // surfaced; the page load itself is unaffected.
                        return true;
                    }

                    @Override
                    protected void onSuccess(String eTag) {
                        super.onSuccess(eTag);
                        String lastEtag = TeamSettings.getFellowCacheEtag();
                        Logger.info("FellowFragment", "onSuccess: \n newTag = " + eTag + "\n oldTag = " + lastEtag);
                        // Example with a stored tag "a": a new tag "a" gives mode 1; a new tag "b"
                        // stores "b" and gives mode 2; an empty tag gives -1 and leaves the stored
                        // tag as it is.
                        int mode;
                        if (TextUtils.isEmpty(eTag)) {
                            mode = -1;
                        } else if (TextUtils.equals(lastEtag, eTag)) {
                            mode = 1;
                        } else {
                            TeamSettings.setFellowCacheEtag(eTag);
                            mode = 2;
                        }

                        Logger.info("FellowFragment", "onSuccess: cache mode = " + cacheMode + " | " + mode);
                        // Reloads only when the mode changes. Starting from 1, a changed tag
                        // switches to 2 and reloads; a later matching tag switches back to 1 and
                        // reloads again.
                        if (mode != cacheMode) {
                            Logger.info("FellowFragment", "onSuccess: update cache mode and reload");
                            cacheMode = mode;
                            getWebControl().setCacheMode(cacheMode);
                            getWebControl().getWebView().reload();
                        }
                    }
                }));
    }

    /**
     * setupWebController must run before any getWebControl call, and refreshHintView and
     * refreshLayout must be assigned before the callbacks registered in onViewCreated can fire.
     */
    private void initWebView(View mainView) {
        webView = (SampleWebView) mainView.findViewById(R.id.wv_simple_webview);
        setupWebController(webView, fellowAppId);
        // Starts at the value of cacheMode, 1 by default, until the first ETag result says
        // otherwise.
        getWebControl().setCacheMode(cacheMode);

        progressBar = (ProgressBar) mainView.findViewById(R.id.webview_progressbar);
        progressBar.setVisibility(View.GONE);

        //网络异常显示刷新
        refreshHintView = mainView.findViewById(R.id.layout_refresh);
        // Tapping the hint runs a full load, including a fresh ETag check, not just a reload.
        refreshHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHintView.setVisibility(View.GONE);
                loadFellowPage();
            }
        });

        refreshLayout = (ScrollSwipeRefreshLayout) mainView.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the first load this runs loadFellowPage; after it, only the current page
                // is reloaded.
                if (!isLoad) {
                    loadFellowPage();
                } else {
                    getWebControl().getWebView().reload();
                }
                // Clearing earlier messages before sending keeps only one stop message pending
                // when pulls repeat.
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(msg, 3 * 1000);
            }
        });
        webView.requestFocus();
        //设置下拉刷新的颜色
        refreshLayout.setColorSchemeResources(R.color.green, R.color.gray, R.color.blue, R.color.fc6);
    }

    private void updateBadge(int notice) {
        // The badge needs an activity context, so nothing is shown while the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity()).bindTarget(titleBar.getTitleIcon())
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fc31))
                    .setBadgePadding(4.0F, true).setBadgeNumber(notice).setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setShowShadow(false).setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int newCount, q.rorbin.badgeview.Badge badge, View badgeContainer) {
                        }
                    });
        } else {
            badgeView.setBadgeNumber(notice);
        }
    }


    private Bitmap decodeBase64Bitmap(@Nullable String base) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; null is returned then.
        byte[] bytes;
        try {
            bytes = Base64.decode(base, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The decoded bytes are passed straight to ConvertUtils.toBitmap.
        return com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils.toBitmap(bytes);
    }

    /**
     * Sticky, so the latest avatar event posted before registration is delivered when this
     * fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void AvatarChangeEvent(AvatarChangeEvent event) {
        String url = ImageLoader.resizeUrl(Me.get().photoUrl, 180);
        ImageLoader.display(getActivity(), url, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() != null) {
            // The status bar is switched to light mode, and a millisecond timestamp is stored as
            // the activity's page tag.
            LightAppStateUtils.setStatusBarLightMode(getActivity(), true);
            LightAppStateUtils.setPageTag(getActivity(), System.currentTimeMillis() + "");
        }
        View mainView = inflater.inflate(R.layout.fag_fellow, container, false);

        // Both inits must run here, because the callbacks registered in onViewCreated use
        // titleBar, refreshLayout and refreshHintView.
        initTitleBar(mainView);
        initWebView(mainView);
        return mainView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onViewCreated and stops the sticky event subscriptions.
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param hidden true-切走,false-切回
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the tab is shown again, the status bar is set back to transparent.
            StatusBarUtils.setStatusBarColorRes(getActivity(), R.color.transparent, false);
        }
        // Switching to this tab starts the first load if onResume has not already done so.
        if (!hidden && !isLoad) {
            loadFellowPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoad keeps this from repeating a load already started by onHiddenChanged or an earlier
        // resume.
        if (!isLoad) {
            loadFellowPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // Sticky events can arrive while the activity is gone or finishing; those are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (event == null || titleBar.getTitleIcon() == null) {
            return;
        }
        updateBadge(event.mUnReadCount);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the title bar and top-menu callbacks to the JS bridge so the page can drive the
        // native title bar.
        getWebControl().getJsBridge().registerTitleBarCallbacks(titleBarListener, topMenuListener);
        getWebControl().setJsEmptyCallback(emptyListener);
        getWebControl().setJsErrorCallback(errorListener);
        getWebControl().setProgressCallback(pageStateListener);
        getWebControl().setWebViewScrollChangedListener(scrollListener);
        // The check avoids registering twice when the view is created again for the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void reload2() {
        // Runs the full load path, including the ETag check, instead of a plain reload.
        loadFellowPage();
    }
}
