/*
 * Home-screen tab that shows a light app in a web view. The app id from newInstance's arguments is
 * sent in an access request, and the URL that comes back is loaded into the web view. Loading
 * starts on resume or when the tab is shown, and the isLoad flag stops it repeating once a URL has
 * arrived, while onRefresh requests again regardless. The page can restyle the title bar through a
 * JS bridge listener, and sticky unread events from EventBus set the badge on the title icon. Both
 * are registered in onViewCreated, and EventBus is unregistered in onDetach.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.fragment.ScrollToTopListener;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.HomeMainTitleBarListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.TitleListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomLightAppFragment extends AbsWebHomeFragment implements ScrollToTopListener {
    private String mAppId;
    /**
     * Becomes true only after a successful access request. After a failure it stays false, so the
     * next resume or show tries again.
     */
    private volatile boolean isLoad = false;
    // Once the light app sets its own title, page titles no longer replace it.
    private volatile boolean titleSetByApp;

    private void loadAppUrl() {
        // The shared loading dialog is opened only if none is showing, so overlapping calls don't
        // open a second one.
        if (!LoadingDialogManager.getInstance().isShowing()) {
            LoadingDialogManager.getInstance().showDialog(getContext(), "", true,true);
        }
        LightAppAccessReq req = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onFail(NetworkException exception) {
                // On failure only the dialog is closed and isLoad stays false, so a later resume
                // or show retries the request.
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }

            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam data) {
                String url = data.getUrl();
                // Set before the URL loads, so later resume or show events don't request it again.
                isLoad = true;
                getWebControl().getWebView().loadUrl(url);
                if (LoadingDialogManager.getInstance().isShowing()) {
                    LoadingDialogManager.getInstance().dismissDialog();
                }
            }
        });
        // mAppId is filled in onCreateView from the "appId" argument given to newInstance.
        req.setAppid(mAppId);
        NetworkClient.getInstance().sendRequest(req);
    }


    private void initWebView(View root) {
        SampleWebView webView = root.findViewById(R.id.wv_simple_webview);
        webView.requestFocus();
        // Registers the web view and app id through setupWebController; later code reaches the
        // view through getWebControl().
        setupWebController(webView, mAppId);
    }
    public static CustomLightAppFragment newInstance(String appId) {

        Bundle args = new Bundle();
        // Stored under the "appId" key that onCreateView reads back; fragment arguments survive
        // re-creation of the fragment.
        args.putString("appId", appId);
        CustomLightAppFragment fragment = new CustomLightAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        // Tapping the toolbar more than once scrolls the page back to the top.
        titleBar.getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils groups taps using the 300 window and reports the total in onClickEnd.
                // One tap gives 1 and is ignored; two or more scroll to the top.
                ClickUtils.countClicks(v, 300, new ClickUtils.DoubleClickListener() {
                    @Override
                    public void onClickEnd(View v, int clickTimes) {
                        if (clickTimes > 1) {
                            getWebControl().getWebView().scrollToTop();
                        }
                    }

                    @Override
                    public void onClickCount(View v, int clickTimes) {

                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests and loads the access URL again even when isLoad is already true.
        loadAppUrl();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
    }

    @Override
    public void scrollToTop() {
        getWebControl().getWebView().scrollToTop();
    }

    /**
     * Runs on the main thread. Because it is sticky, an unread count posted before registration in
     * onViewCreated is still delivered when registration happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // Events are dropped when the activity is gone, finishing or destroyed, or when the title
        // icon is missing, since setBadgeCount binds the badge to that icon.
        if (getActivity() == null
                || getActivity().isFinishing()
                || getActivity().isDestroyed()
                || event == null
                || titleBar.getTitleIcon() == null) return;
        setBadgeCount(event.mUnReadCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fag_custom_web, container, false);
        // Read before initWebView, which passes mAppId to setupWebController.
        mAppId = getArguments().getString("appId");
        initTitleBar(root);
        initWebView(root);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onViewCreated; otherwise the bus would keep delivering
        // badge events to a detached fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab is shown again, the status bar is set back to transparent.
        if (!hidden) {
            StatusBarUtils.setStatusBarColor(getActivity(), R.color.transparent, false);
        }
        // Showing the tab retries loading only while no URL has loaded yet.
        if (!hidden && !isLoad) {
            loadAppUrl();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume starts loading; after a success, later resumes leave the page as it is.
        if (!isLoad) {
            loadAppUrl();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getWebControl().addTitleListener(new TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                if (titleBar != null && !titleSetByApp) {
                    titleBar.setTitle(title);
                }
            }
        });
        // From here the page's JS bridge can change the title and right-hand buttons through
        // titleBarCallback.
        getWebControl().getJsBridge().registerListener(HomeMainTitleBarListener.class, titleBarCallback);
        EventBus.getDefault().register(this);
    }

    private Bitmap decodeBase64Bitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on malformed input; the bytes are then
        // turned into a Bitmap by ConvertUtils.
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);

        return com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils.toBitmap(decode);
    }

    private HomeMainTitleBarListener titleBarCallback = new HomeMainTitleBarListener() {
        @Override
        public void onTitleBarChanged(final DefHomeMainTitleBarWrapper defHomeMainTitleBarWrapper) {
            // A missing or finishing activity drops the change; otherwise the view updates are
            // posted to the UI thread.
            if (getActivity() == null || getActivity().isFinishing()) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each part of the wrapper is optional: a null title, firstRight or
                    // secondRight leaves that part of the bar unchanged.
                    if (defHomeMainTitleBarWrapper.title != null) {
                        titleBar.setTitle(defHomeMainTitleBarWrapper.title.text);
                        // From now on, page titles reported to onTitleChanged no longer overwrite
                        // this title.
                        titleSetByApp = true;
                    }
                    if (defHomeMainTitleBarWrapper.firstRight != null) {
                        titleBar.getHomeMainTitleHolder().setFirstRightVisibility(defHomeMainTitleBarWrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(defHomeMainTitleBarWrapper.firstRight.clickListener);
                        titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(defHomeMainTitleBarWrapper.firstRight.unReadCount);
                        // A hidden button has its unread count forced to 0 after the given one.
                        // For example, visible false with unReadCount 5 ends at 0.
                        if (!defHomeMainTitleBarWrapper.firstRight.visible){
                            titleBar.getHomeMainTitleHolder().setFirstRightUnreadCount(0);
                        }

                        // The icon is replaced only when a non-empty base64 string is sent;
                        // otherwise the current icon stays.
                        if (!TextUtils.isEmpty(defHomeMainTitleBarWrapper.firstRight.iconBase64)) {
                            titleBar.getHomeMainTitleHolder().setFirstRightIcon(decodeBase64Bitmap(defHomeMainTitleBarWrapper.firstRight.iconBase64));
                        }
                    }

                    // Same steps as for firstRight, applied to the second right-hand button.
                    if (defHomeMainTitleBarWrapper.secondRight != null) {
                        titleBar.getHomeMainTitleHolder().setSecondRightVisibility(defHomeMainTitleBarWrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setSecondRightClickListener(defHomeMainTitleBarWrapper.secondRight.clickListener);
                        titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(defHomeMainTitleBarWrapper.secondRight.unReadCount);
                        if (!defHomeMainTitleBarWrapper.secondRight.visible){
                            titleBar.getHomeMainTitleHolder().setSecondRightUnreadCount(0);
                        }
                        if (!TextUtils.isEmpty(defHomeMainTitleBarWrapper.secondRight.iconBase64)) {
                            titleBar.getHomeMainTitleHolder().setSecondRightIcon(decodeBase64Bitmap(defHomeMainTitleBarWrapper.secondRight.iconBase64));
                        }
                    }

                }
            });
        }
    };
}
