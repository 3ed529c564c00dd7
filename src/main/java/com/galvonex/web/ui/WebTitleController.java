/*
 * Drives the title bar of a web page screen and connects it to the page's JavaScript bridge. A
 * host calls init with the views, then bind with the WebParams. bind builds the static title bar,
 * the overflow menu and the close and title handlers, and registers listener objects that the
 * bridge and the web view call back into. Those inner listeners share the controller's fields:
 * titleBgColor picks icon variants, backInterceptor holds page-set back and close hooks that are
 * cleared on each page start, and pubAccountHolder and uriHandler together decide what the kefu
 * button opens. destroy must be called to unregister the screenshot listener.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.PopupMenuDialog;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.baseview.impl.PopupMenuItem;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.callback.ProgressCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.ButtonViewProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.NavInterceptListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.StyleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TitleBarHost;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallbackDataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationGroup;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OrientationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.UriOperation;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.logging.Logger;
import com.galvonex.utils.ColorUtils;
import com.galvonex.web.operation.ScreenShotSettings;
import com.galvonex.web.share.WebShareUtils;
import com.galvonex.web.request.AppInfoCallback;
import com.galvonex.web.request.WebRequestHelper;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.view.TitleListener;
import com.galvonex.web.view.WebControl;

import java.util.LinkedHashMap;

/**
 * Receives URL events from AbsWebHost (parseUrl, onLinkClicked, onUrlRefresh); each of them
 * returns early until init has run.
 */
public class WebTitleController implements AbsWebHost.UrlListener {

    private static final String TAG = "m";

    /**
     * Resolved once at class load through the application context, so that context must exist
     * before this class is first used. A title color equal to either default counts for
     * isTitleBgDark and gets the dark icon variants.
     */
    public static final int DEFAULT_BG1_COLOR = MelvenixApplication.getContext().getResources().getColor(R.color.bg1);
    public static final int DEFAULT_BG2_COLOR = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);
    /**
     * -1 marks the color as not yet read; getTitleBgColor fills it lazily from the intent, while
     * onLinkClicked and applyNavStyle overwrite it directly.
     */
    private int titleBgColor = -1;

    private Activity activity;

    private RelativeLayout rootLayout;
    private ViewGroup contentContainer;
    private TitleBar titleBar;
    private WebControl webView;

    /**
     * Created with the controller, so the same instances are handed to the bridge in bind and
     * later read by the title bar code; for example, ScreenShotSwitchHandler writes into
     * screenShotWatcher.
     */
    private ScreenShotWatcher screenShotWatcher = new ScreenShotWatcher();
    private BackInterceptor backInterceptor = new BackInterceptor();
    private UriHandler uriHandler = new UriHandler();
    private CallbackDataHolder callbackDataHolder = new CallbackDataHolder();
    private PubAccountHolder pubAccountHolder = new PubAccountHolder();

    /**
     * Set in bind; setupTitleBar, setResultForApp and the inner classes read it, so they assume
     * bind has run.
     */
    private WebParams webParams;
    /**
     * Stays null when WebParams carries no group id, and is then passed as null to share and
     * forward.
     */
    private Group group;
    /**
     * Set only by init; bind and the URL callbacks do nothing while it is false.
     */
    private boolean initialized = false;
    private boolean navBarTransparentApplied = false;

    /**
     * Only the activity and web view are stored here; the views arrive later through init.
     */
    public WebTitleController(Activity activity, WebControl webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 初始化标题栏所需的View组件。
     * 必须在bind之前调用，否则后续setup方法将静默退出
     */
    public void init(RelativeLayout rootLayout, ViewGroup contentContainer, TitleBar titleBar) {
        this.rootLayout = rootLayout;
        this.contentContainer = contentContainer;
        this.titleBar = titleBar;
        this.initialized = true;
    }

    /**
     * 将外部传入的WebParams绑定到本Controller，并初始化
     */

    public void bind(WebParams webParams) {
        // Without init the title bar is null, so bind returns silently and registers nothing,
        // including the screenshot listener.
        if (!initialized) return;

        this.webParams = webParams;
        if (!TextUtils.isEmpty(webParams.getGroupId())){
            // The menu actions built in setupTitleBar read this field when an item is clicked.
            group= Cache.loadGroup(webParams.getGroupId());
        }
        setupTitleBar();

        // The first title comes from WebParams; TitleUpdater may replace it with the page title
        // later.
        titleBar.setTopTitle(webParams.getTitle());

        // TitleUpdater is created here, after webParams is assigned, because its needsTitle
        // initializer reads webParams.
        webView.addTitleListener(new TitleUpdater());
        // Paired with the unregister call in destroy.
        ScreenShotModel.getInstance().register(screenShotWatcher);

        // The backInterceptor, uriHandler and callbackDataHolder passed here are the controller's
        // own fields, so other methods can read what the page set through the bridge.
        webView.getJsBridge()
                .addProviders(new TitleBarHostImpl(), new ScreenShotSwitchHandler(), backInterceptor, new OrientationHandler()
                        , uriHandler, new TitleBarButtons(), callbackDataHolder)
                .register(OperationGroup.OperationType.class, new StyleListener());

        webView.setProgressCallback(new ProgressCallback() {
            // URL of the previous page start; null until the first one.
            private String lastUrl;
            @Override
            public void onStart(String url) {
                Logger.v(TAG, "onPageStarted = " + url);
                // Back and close interception set by one page must not carry over to the next, so
                // every page start clears both flags and callbacks.
                backInterceptor.destroy();
                // The menu is rebuilt only when a different URL starts after an earlier one. The
                // first start skips this because setupTitleBar already built the menu, and a
                // reload of the same URL keeps it.
                if (!TextUtils.isEmpty(lastUrl) && !TextUtils.equals(url, lastUrl)) {
                    setupPopupMenu();
                }
                lastUrl = url;
            }

            @Override
            public void onProgress(String url) {
                Logger.v(TAG, "onPageFinished = " + url);
            }

            @Override
            public void onComplete(String url) {

            }
        });
    }
    /**
     * Undoes only the screenshot registration; the bridge providers and the title listener stay
     * attached.
     */
    public void destroy() {
        ScreenShotModel.getInstance().unregister(screenShotWatcher);
    }

    /**
     * 静态配置标题栏
     */
    private void setupTitleBar() {
        // Leaves 92 dp on each side for the buttons; if dip2px turns 92 dp into 276 px, a 1080 px
        // wide screen gives the title 1080 - 552 = 528 px.
        int titleWidth = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dip2px(activity, 92) * 2;
        titleBar.setTitleTextWidth(titleWidth);

        titleBar.setBtnClose(0);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button goes through the activity's back handling instead of finishing
                // directly.
                activity.onBackPressed();
            }
        });

        // A default bg1/bg2 background gets the plain close icon; any other color gets the white
        // one.
        Drawable drawable = activity.getResources().getDrawable(isTitleBgDark() ? R.drawable.selector_nav_btn_close
                : R.drawable.selector_nav_btn_close_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page has registered a close interceptor, its callback runs and the
                // activity stays open.
                if (!backInterceptor.handleCloseIntercept()) {
                    activity.finish();
                }
            }
        });

        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setPopUpBtnStatus(View.VISIBLE);
        titleBar.getPopUpWindow().setListBackgroundRes(R.drawable.message_bg_list);
        titleBar.getPopUpWindow().setListMargins(activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top), activity.getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
        titleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.getPopUpWindow().showBelow(titleBar.getPopUpBtn());
            }
        });
        // The menu is built before the visibility check, so its items exist even when the button
        // is hidden.
        setupPopupMenu();

        if (!webParams.isShowMenu()) {
            titleBar.setPopUpBtnStatus(View.GONE);
        }

        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils groups clicks on the title. A group of more than one click sends
                // TITLE_DOUBLE_CLICK to the page, and a single click does nothing.
                ClickUtils.countClicks(v, 300, new ClickUtils.DoubleClickListener() {
                    @Override
                    public void onClicksCounted(View v, int count) {
                        if (count > 1) {
                            webView.getJsBridge().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onClicking(View v, int count) {
                    }
                });
            }
        });
    }

    /**
     * 获取标题栏主色
     */
    private int getTitleBgColor() {
        // A cached value wins, including one set by onLinkClicked or applyNavStyle; the intent
        // extra is read only while the cache holds -1.
        if (titleBgColor != -1) {
            return titleBgColor;
        }

        // The "titleBgcolor" extra goes through parseColor, which hands DEFAULT_BG1_COLOR to
        // ColorUtils along with the string.
        titleBgColor = parseColor(activity.getIntent().getStringExtra("titleBgcolor"));
        return titleBgColor;
    }


    /**
     * 判断标题栏背景是否为默认的bg1/bg2颜色
     */
    private boolean isTitleBgDark() {
        // True only when the color equals one of the two default colors; callers then pick dark
        // icon variants, and white ones otherwise.
        return getTitleBgColor() == DEFAULT_BG1_COLOR || getTitleBgColor() == DEFAULT_BG2_COLOR;
    }


    /**
     * 设置popUpWindow
     */
    private void setupPopupMenu() {

        // The icon follows the current background, so a rebuild after a color change also updates
        // it.
        titleBar.setPopUpBtnIcon(isTitleBgDark() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        titleBar.getBtnPopUp().setText(R.string.more);
        // LinkedHashMap keeps insertion order, which is the order shown: refresh, forward (only
        // when logged in), share, open in browser. The values stay null.
        LinkedHashMap<Integer, Integer> defaultMenu = new LinkedHashMap<Integer, Integer>();
        defaultMenu.put(R.string.webview_refresh, null);
        // Login is checked when the menu is built, so the forward entry appears or disappears only
        // on a rebuild, for example after navigating to a new URL.
        if (AccountUtils.isLoggedIn()) {
            defaultMenu.put(R.string.webview_foward, null);
        }
        defaultMenu.put(R.string.webview_share, null);
        defaultMenu.put(R.string.webview_open_browser, null);
        titleBar.getPopUpWindow().setItemsFromMap(activity, defaultMenu, new PopupMenuDialog.PopupMenuListener() {

            @Override
            public void onItemAction(PopupMenuItem item, int positon) {
                titleBar.getPopUpWindow().dismiss();

                // Items are told apart by their string resource id.
                switch (item.textRes) {
                    case R.string.webview_open_browser:
                        try {
                            Intent v = new Intent();
                            v.setAction(Intent.ACTION_VIEW);
                            // The ticket parameter is stripped before the URL goes to an outside
                            // browser; a null URL becomes an empty string.
                            Uri content_url = Uri.parse(stripTicketParam(webView.getWebView().getUrl()));
                            v.setData(content_url);
                            activity.startActivity(v);
                        } catch (Exception e) {
                            ToastUtil.show(activity, R.string.toast_85);
                        }
                        break;
                    case R.string.webview_foward:
                        // Forward and share both pass the live URL and page title, the WebParams
                        // title, and the message data from WebParams.
                        WebShareUtils.forward(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(),
                                group, webView.getWebView().getUrl(),
                                webView.getWebView().getTitle(), webParams.getTitle());
                        break;
                    case R.string.webview_refresh:
                        webView.getWebView().reload();
                        break;
                    case R.string.webview_share:
                        WebShareUtils.share(activity, webParams.getRecMsg(), webParams.getRecMsgAttachIndex(),
                                group, webView.getWebView().getUrl(),
                                webView.getWebView().getTitle(), webParams.getTitle());
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * Shows the kefu button when either source is available; it never hides a button shown
     * earlier.
     */
    private void refreshKefuButton() {
        if (pubAccountHolder.hasKefuConfig() || uriHandler.hasUri()) {
            showKefuButton();
        }
    }

    private void showKefuButton() {
        // The icon variant follows the background color at the moment the button is set.
        titleBar.setImageButton(isTitleBgDark() ? R.drawable.kefu_android_black : R.drawable.kefu_android, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pub account config takes precedence; the intercepted URI is opened only when
                // onKefuClick returns false, that is, when no config is loaded.
                if (pubAccountHolder.onKefuClick()) {
                    return;
                }
                uriHandler.openUri();
            }
        });
    }

    /**
     * Called by parseUrl (always transparent) and by StyleListener (either style).
     */
    private void applyNavStyle(boolean transparent) {
        navBarTransparentApplied = true;
        if (contentContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            if (transparent) {
                // Anchor 0 clears the BELOW rule, so the content extends under the transparent
                // title bar; the opaque style places it below the bar again.
                params.addRule(RelativeLayout.BELOW, 0);
            } else {
                params.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentContainer.setLayoutParams(params);
        }
        // With window fitting off and a full-screen bar, the layout draws behind the status bar.
        // On API 23 and later the title bar is therefore padded by the status bar height.
        rootLayout.setFitsSystemWindows(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            titleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0);
        }
        StatusBarUtils.setFullScreenBar(activity);

        // Transparent gets the white close icon; opaque gets the plain one.
        Drawable drawable = activity.getResources().getDrawable(transparent ? R.drawable.selector_nav_btn_close_white
                : R.drawable.selector_nav_btn_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getBtn_close().setCompoundDrawables(drawable, null, null, null);

        if (transparent) {
            StatusBarUtils.setStatusBarColor(activity, R.color.transparent);
            titleBar.setTitleBackgroundResource(R.color.transparent);
            // Updating titleBgColor makes later isTitleBgDark checks, for example in
            // refreshKefuButton or setupPopupMenu, follow the new background.
            titleBgColor = activity.getResources().getColor(R.color.transparent);
            titleBar.setTopTextColor(R.color.fc6);
            titleBar.setRightBtnTextColor(R.color.fc6);
            titleBar.setLeftBtnTextColor(R.color.fc6);
            titleBar.setBtnStyleLight(true);
        } else {
            StatusBarUtils.setStatusBarColor(activity, R.color.fc6);
            titleBar.setTitleBackgroundResource(R.color.titlebar_common_background);
            titleBgColor = activity.getResources().getColor(R.color.titlebar_common_background);
            titleBar.setTopTextColor(R.color.fc1);
            titleBar.setRightBtnTextColor(R.color.fc1);
            titleBar.setLeftBtnTextColor(R.color.fc1);
            titleBar.setBtnStyleDark(true);
        }
        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
    }

    /**
     * 去掉url中的ticket参数
     */

    private String stripTicketParam(String url) {
        // A null URL yields an empty string rather than null.
        if (url == null) {
            return "";
        }
        // The last occurrence is used, and it is stripped only when found past index 0, so a
        // separator character precedes it.
        int dex = url.lastIndexOf("ticket=");
        if (dex > 0) {
            int end = url.indexOf('&', dex);
            if (end >= 0) {
                // Example: "a?ticket=1&b=2" has dex 2 and end 10, giving "a?" + "b=2" = "a?b=2".
                url = url.substring(0, dex) + url.substring(end + 1);
            } else {
                // Example: "a?b=2&ticket=1" has dex 6, so substring(0, 5) gives "a?b=2", dropping
                // the separator before the parameter.
                url = url.substring(0, dex - 1);
            }
        }
        return url;
    }

    /**
     * 按传入的颜色重设标题栏背景
     */

    @Override
    public void onLinkClicked(String url) {
        if (!initialized) return;

        // The argument is parsed as a color string, not navigated to. setupTitleBar then runs
        // again to swap the icon variants, which also reinstalls its click listeners and rebuilds
        // the menu.
        titleBgColor = parseColor(url);
        titleBar.setTitleBackgroundColorAndStyle(getTitleBgColor(), isTitleBgDark(), true, false);

        setupTitleBar();
    }

    @Override
    public void parseUrl(String url) {
        if (!initialized) return;

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        boolean isNavBarTransparent = false;
        boolean isNavBarHide = false;
        if (uri != null) {
            try {
                // getBooleanQueryParameter throws UnsupportedOperationException for opaque URIs
                // such as mailto: ones; the catch keeps both flags false. A missing parameter also
                // reads as false.
                String isTransparentStr = uri.getBooleanQueryParameter("isNavTransparent", false) + "";
                isNavBarTransparent = Boolean.parseBoolean(isTransparentStr);

                String isHide = uri.getBooleanQueryParameter("isNavHidden", false) + "";
                isNavBarHide = Boolean.parseBoolean(isHide);
            } catch (UnsupportedOperationException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // The flags act only when true; a later URL without them neither shows the bar again nor
        // undoes a transparent style.
        if (isNavBarHide) {
            titleBar.setVisibility(View.GONE);
        }
        if (isNavBarTransparent) {
            applyNavStyle(true);
        }
    }

    @Override
    public void onUrlRefresh() {
        if (!initialized) return;

        // The button is refreshed from the current state first, and again from update's callback
        // once the pub account reply arrives.
        refreshKefuButton();
        pubAccountHolder.update();
    }

    @Override
    public void onTitleChanged(String title) {
    }

    /**
     * Always reports RESULT_OK; the app id and callback data extras are added only when non-empty.
     */
    public void setResultForApp() {
        if (!initialized) return;

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            intent.putExtra("light_app_id", webParams.getAppId());
        }
        if (!TextUtils.isEmpty(callbackDataHolder.data)) {
            intent.putExtra("extra_light_app_call_back", callbackDataHolder.data);
        }
        activity.setResult(Activity.RESULT_OK, intent);
    }

    protected int parseColor(String hexColor) {
        // Every color string in this class passes through here, so DEFAULT_BG1_COLOR is the
        // default value ColorUtils receives.
        return ColorUtils.parseColor(hexColor, DEFAULT_BG1_COLOR);
    }

    /**
     * 网页标题变化时同步到标题栏
     */
    private class TitleUpdater implements TitleListener {
        /**
         * Runs when bind constructs the updater. With an app id and an empty WebParams title, the
         * first non-empty page title is shown and needsTitle turns false; without an app id, every
         * non-empty page title is shown.
         */
        private boolean needsTitle = TextUtils.isEmpty(webParams.getAppId()) || TextUtils.isEmpty(webParams.getTitle());

        @Override
        public void onTitleChanged(String title) {
            if (needsTitle && !TextUtils.isEmpty(title)) {
                titleBar.setTopTitle(title);
                needsTitle = TextUtils.isEmpty(webParams.getAppId());
            }
        }
    }

    /**
     * 截屏时上报当前轻应用
     */
    private class ScreenShotWatcher implements ScreenShotModel.ScreenShotListener {

        /**
         * Off until the page turns it on through ScreenShotSwitchHandler.
         */
        private boolean screenShotEnabled = false;

        @Override
        public void onScreenShot(String data) {
            if (screenShotEnabled) {
                // The page title is passed for both text arguments.
                ScreenShotModel.getInstance().reportLightAppScreenshot(webParams.getAppId(),
                        webView.getWebView().getTitle(), webView.getWebView().getTitle());
            }
        }
    }

    /**
     * 拦截返回与关闭事件
     */
    private class BackInterceptor implements NavInterceptListener {

        /**
         * The bridge sets each flag and its callback together; handling needs both an enabled flag
         * and a non-null callback.
         */
        private boolean backEnabled = false;
        private boolean closeEnabled = false;
        private BridgeCallback backCallback;
        private BridgeCallback closeCallback;

        @Override
        public void onBackInterceptChanged(boolean isOpen, BridgeCallback callbackContext) {
            this.backEnabled = isOpen;
            this.backCallback = callbackContext;
        }

        @Override
        public void onCloseInterceptChanged(boolean isOpen, BridgeCallback callbackContext) {
            this.closeEnabled = isOpen;
            this.closeCallback = callbackContext;
        }

        public boolean handleBack() {
            if (backEnabled && backCallback != null) {
                // Called with a null payload; returning true tells the caller that the page took
                // over the event.
                backCallback.call(null);
                return true;
            }
            return false;
        }

        public boolean handleCloseIntercept() {
            if (closeEnabled && closeCallback != null) {
                closeCallback.call(null);
                return true;
            }
            return false;
        }

        /**
         * Called from the page-start callback in bind.
         */
        private void destroy() {
            backEnabled = false;
            closeEnabled = false;
            backCallback = null;
            closeCallback = null;
        }
    }

    /**
     * For the host activity's back handling: true means the page consumed the back press.
     */
    public boolean handleBack() {
        return backInterceptor.handleBack();
    }

    private class PubAccountHolder {

        /**
         * Null until the first update reply arrives.
         */
        private CsPubAppModel appModel;

        boolean hasKefuConfig() {
            return appModel != null && appModel.isfConfig();
        }

        boolean onKefuClick() {
            if (!hasKefuConfig()) {
                return false;
            }
            // Service mode 2 treats fEventData as a link: it opens as an app link when
            // AppLinkUtils can open it, and as a web URL otherwise.
            if (appModel.getfUseService() == 2) {
                if (AppLinkUtils.canOpen(appModel.getfEventData())) {
                    AppLinkUtils.open(activity, appModel.getfEventData(), null);
                } else {
                    WebLauncher.openByUrl(activity, appModel.getfEventData());
                }
                return true;
            }
            PersonDetail csPamodel = appModel.getfSerPubPersonDetail();

            // Without a service person detail, the click falls back to the services screen.
            if (csPamodel == null) {
                WebLauncher.openMyServices(activity);
                return true;
            }

            // Subscribes first when not yet subscribed, then opens the profile.
            if (!csPamodel.isPubAccSubscribed()) {
                AppCacheUtil.subscribePubAcc(activity, appModel.getfSerPubPersonDetail());
            }
            // manager 1 opens the company page; any other value opens the person info with
            // fEventData as the source.
            if (csPamodel.manager == 1) {
                ActivityNavigator.openCompanyByName(activity, csPamodel.name, csPamodel.id);
            } else {
                ActivityNavigator.openPersonInfoWithSource(activity, csPamodel, appModel.getfEventData());
            }
            return true;
        }

        void update() {
            // Keyed by the WebParams app id; each reply replaces appModel and refreshes the
            // button.
            WebRequestHelper.requestCsPubApp(new RequestAppInfo(webParams.getAppId(), "1"), new AppInfoCallback() {
                @Override
                protected void handleCsPubApp(CsPubAppModel csPubAppModel) {
                    appModel = csPubAppModel;
                    refreshKefuButton();
                }
            });
        }

    }

    private class UriHandler implements UriOperation.UriListener {

        private String uri;

        @Override
        public boolean onUriIntercepted(String uri) {
            // A page URI is taken only when no pub account config exists; otherwise the method
            // returns false without storing it.
            if (pubAccountHolder.hasKefuConfig()) {
                return false;
            }
            this.uri = uri;
            showKefuButton();
            return true;
        }

        boolean hasUri() {
            return !TextUtils.isEmpty(uri);
        }

        boolean openUri() {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            AppLinkUtils.open(activity, uri, null);
            return true;
        }
    }

    /**
     * Gives bridge operations direct access to the title bar; refreshPopupMenu rebuilds the
     * default menu items.
     */
    private class TitleBarHostImpl implements TitleBarHost {
        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public void setTopTitle(String title) {
            titleBar.setTopTitle(title);
        }

        @Override
        public void setTitleBarVisible(boolean visible) {
            titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getTitleBgColorValue() {
            return getTitleBgColor();
        }

        @Override
        public void refreshPopupMenu() {
            setupPopupMenu();
        }
    }

    private class OrientationHandler implements OrientationOperation.OrientationListener {
        @Override
        public void setOrientation(String orientation) {
            // Empty strings are ignored entirely.
            if (TextUtils.isEmpty(orientation)) {
                return;
            }
            if (activity instanceof MelveNixFragmentActivity) {
                MelveNixFragmentActivity melveNixFragmentActivity = (MelveNixFragmentActivity) activity;
                // The flag is set before the switch, so an unrecognized value still marks
                // orientation as requested without changing it.
                melveNixFragmentActivity.setOrientationRequested(true);
            }
            switch (orientation) {
                case "landscape":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "portrait":
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "sensor":
                    // "sensor" maps to SCREEN_ORIENTATION_USER, which follows the user's rotation
                    // setting.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    break;
                default:
                    break;
            }
        }
    }

    private class ScreenShotSwitchHandler implements ScreenShotSettings.ScreenShotSettingsListener {

        @Override
        public void onResult(boolean enabled) {
            // Writes straight into the shared watcher's flag, which is checked on the next
            // screenshot.
            screenShotWatcher.screenShotEnabled = enabled;
        }
    }

    private class CallbackDataHolder implements CallbackDataOperation.CallbackDataListener {

        /**
         * Starts empty, so setResultForApp adds no callback extra until the page sends data.
         */
        private String data = "";

        @Override
        public void onCallbackData(String data) {
            this.data = data;
        }
    }

    private class TitleBarButtons implements ButtonViewProvider {

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public TextView getLeftTextButton() {
            // The result of getTopLeftBtn is cast, so that view must be a TextView.
            return (TextView) titleBar.getTopLeftBtn();
        }

        @Override
        public TextView getRightTextButton() {
            return titleBar.getTopRightBtn();
        }

        @Override
        public TextView getRightIconButton() {
            return titleBar.getRightBtnIconTwo();
        }

        @Override
        public View getLeftAvatarView() {
            return titleBar.getLeftAvatar();
        }
    }

    private class StyleListener implements StyleCallback {

        @Override
        public void setStyle(int style) {
            // Style 0 means transparent; any other value applies the opaque style.
            applyNavStyle(style == 0);
            // Re-setting the button makes the kefu icon match the new background.
            refreshKefuButton();
        }
    }

}
