/*
 * Hosts the home workbench screen: a hybrid web page in a WebView, with a native header on top
 * that holds a time-of-day background, greeting text, avatar, banner and a paged common-app list.
 * onCreateView inflates the layout and initViews binds the views and wires the JS bridge, portal
 * controller and event bus. observeViewModel then pushes portal list, header and card updates from
 * PortalViewModel into the views and the page. Web scrolling goes through processScroll, which
 * moves and fades the native overlay and toggles pull-to-refresh. The page loads through a loader
 * guarded by a ready flag, a handler message asks for it again every hour, and onDestroyView and
 * onDestroy remove what setup registered.
 */
package com.telnomex.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.telnomex.home.convenientbanner.ConvenientBanner;
import com.telnomex.home.convenientbanner.holder.CBViewHolderCreator;
import com.telnomex.home.convenientbanner.listener.OnItemClickListener;
import com.telnomex.home.customized.HomeAppDao;
import com.telnomex.home.request.NewHomeBannerRequest;
import com.telnomex.home.request.SynchronizedScheduleRequest;
import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;
import com.telnomex.todo.TodoUnreadNumFetcher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShortcutMenuPopup;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.HomeTabHost;
import com.melvenix.android.ui.fragment.ScrollToTopListener;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.FileNavigator;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.CloudOfficeListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TopTextShareListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPageEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeCloseEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOpenEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.padding.PaddingOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppStateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.galvonex.MixedConfig;
import com.galvonex.account.login.LoginContact;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.base.dialog.LoadingDialogFactory;
import com.galvonex.common.ui.statusbar.StatusBarUtils;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.common.util.ViewHeightUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.context.AppContextHolder;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.erp.event.ErpRefreshEvent;
import com.galvonex.language.LanguageManager;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.portal.PortalController;
import com.galvonex.portal.PortalManager;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.activity.focuspush.FocusPushDialogFactory;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.dialog.FocusPushDialog;
import com.galvonex.ui.titlebar.TitleBarUtils;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.ui.view.cn.qqtheme.framework.util.LogUtils;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.ChatStarter;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebScrollListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class NewWorkBenchFragment extends AbsWebHomeFragment implements OnItemClickListener,
        TodoUnreadNumFetcher.UnreadNumCallback, ScrollToTopListener {

    private static final String TAG = "WorkBenchFragment";

    /**
     * Carousel whose pages are built from bannerUrls; the same list object is edited in place and
     * the banner is then notified.
     */
    private ConvenientBanner banner;



    /**
     * Tracks whether a hybrid load is in flight and which page last loaded. ready starts true.
     * loadWorkBench sets it false before starting a load, and both load callbacks set it back. So
     * a new load through this loader starts only after the previous one has succeeded or failed.
     */
    private class WorkBenchWebLoader extends HybridPageLoader {

        private boolean ready = true;

        /**
         * Null until the first successful load; a failed load leaves the previous page in place.
         */
        private HybridPageInfo currentPage;

        public WorkBenchWebLoader(HybridPageLoader.HybridLoadListener listener, String _startPath) {
            super(listener, _startPath);
        }

        public HybridPageInfo getLoadedPage() {
            return currentPage;
        }

        public boolean isReady() {
            return ready;
        }

        @Override
        public void onLoadFailed(int code, String message, HybridPageInfo pageInfo) {
            super.onLoadFailed(code, message, pageInfo);

            // Set back to true so the next loadWorkBench call can try again after a failure.
            ready = true;
        }

        @Override
        public void onLoadSuccess(HybridPageInfo pageInfo) {
            super.onLoadSuccess(pageInfo);
            // Kept for reload and for the version comparison in onHiddenChanged.
            currentPage = pageInfo;

            ready = true;
        }

        public void setReady(boolean value) {
            this.ready = value;
        }

        /**
         * Calls loadUrl again with the first load URL of the last successfully loaded page; does
         * nothing before any load has succeeded.
         */
        public void reload() {
            Logger.d(TAG, "reload: ");
            if (this.currentPage != null) {
                   loadUrl(this.currentPage.getFirstLoadUrl());
            }
        }
    }

    /**
     * Called from onResume so that an open focus-push dialog reflects preferences that may have
     * changed while the screen was away.
     */
    private void updateFocusPushStatus() {
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.updateStatus();
        }
    }

    /**
     * Shows the switch-team hint below the avatar, only in personal space and only while no other
     * dialog is up. The popup is created lazily once and reused. onDestroyView dismisses it and
     * clears the field, so a new view gets a fresh popup.
     */
    private void showTeamSwitchTips() {
        if (DialogFactory.isDialogShowing(mActivity)) {
            return;
        }

        if (!UserPrefs.isPersonalSpace()) {
            return;
        }
        if (tipsPopWindow == null) {
            tipsPopWindow = new V10TipsPopWindow(mActivity, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
            tipsPopWindow.setTitle(getString(R.string.pop_tips_text_switch_team));
            tipsPopWindow.setOffset(0);
        }
        // avatarView is null before initViews has run, and a popup that is already visible is not
        // shown a second time.
        if (avatarView == null || tipsPopWindow.isShowing()) {
            return;
        }
        tipsPopWindow.showAsDropDown(avatarView, 0, 0);
    }

    /**
     * Builds the "from" label for the share popup. In Chinese it joins a portal part and a tab
     * part. The portal part is the user's name, or the title_1 string in personal space or when
     * the name equals the default phone. The tab part is the title_3 string plus the team's app
     * tab name when not mixed and that name is set, otherwise the title_2 string. Every other
     * language gets the single cloud_hub string.
     */
    private String getCloudHubTitle() {
        String titleForPortalName = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_1);
        String titleForLogger = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_2);
        String titleForTab = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_3);

        String portalName = titleForPortalName;

        if (!UserPrefs.isPersonalSpace()) {
            // Me.get().name must be non-null here, since equals is called on it.
            if (!Me.get().name.equals(Me.get().defaultPhone)) {
                portalName = Me.get().name;
            }
        }

        String logger = titleForLogger;

        if (!MixedConfig.isMixed() && !TextUtils.isEmpty(TeamSettings.getString(KEY_APP_TAB_NAME))) {
            logger = titleForTab + TeamSettings.getString(KEY_APP_TAB_NAME);
        }

        if (LanguageManager.isChinese()) {
            return portalName + logger;
        }

        return DeviceUtils.getStringById(R.string.cloud_hub);
    }

    /**
     * Classic style hides the time-of-day header, greeting and animation, shows the card and the
     * my-app title under an opaque title bar, and gives the app-store button the add-menu icon.
     * applyNormalLayout sets the same views the opposite way.
     */
    private void applyClassicLayout() {
        shareTextTouch.setVisibility(View.GONE);
        timeBg2.setVisibility(View.GONE);
        animationContainer.setVisibility(View.GONE);
        shareTextLayout.setVisibility(View.GONE);
        timeShapeBg2.setVisibility(View.GONE);
        timeShapeBg.setVisibility(View.GONE);
        timeBg.setVisibility(View.GONE);
        // processScroll leaves the title-bar alpha alone while classicStyle is set, so it stays at
        // this value while scrolling.
        titleBarBg.setAlpha(1f);
        cardView.setVisibility(View.VISIBLE);
        myAppTitle.setVisibility(View.VISIBLE);
        appStoreButton.setImageResource(R.drawable.titlebar_add_selector);
        appListContainer.setBackgroundColor(getResources().getColor(R.color.fc6));
    }

    /**
     * Local cache of banner entries; initBanner creates it with an empty string argument, and
     * persistPortalModels writes to it.
     */
    private HomeAppDao homeBannerData;
    /**
     * Shows the cached type-6 entries at once, then asks the server for fresh ones. A non-empty
     * reply in requestBannerList replaces both the list and the cache.
     */
    private void initBanner() {
        homeBannerData = new HomeAppDao("");
        portalModels = homeBannerData.queryByType(6);
        setupBanner(portalModels);
        requestBannerList();
    }

    private WorkBenchWebLoader webLoader;

    /**
     * Loads the workbench page. Personal space opens at the "#/intro" route, otherwise at the page
     * root. With caching on and a cached template marked true, the template URL plus the route
     * goes straight into the WebView and the loader is skipped. Otherwise HybridManager loads the
     * page with webLoader, but only while webLoader is ready, so a second call during a pending
     * load does nothing. Every call then restarts the hourly refresh message.
     */
    private void loadWorkBench() {
        String _startPath;

        _startPath = (UserPrefs.isPersonalSpace()) ? ("#/intro") : ("");

        if (FeatureSwitchUtil.isCacheEnabled()) {
            // The same page id is passed to setupWebController and to the hourly refresh in
            // mUiHandler.
            Pair<Boolean, String> nHomeTemplate = TemplateCacheManager.getCachedTemplate("101091520");
            if (nHomeTemplate != null && nHomeTemplate.first == Boolean.TRUE) {
                // The route is appended to the cached template URL, so personal space gets the
                // intro fragment on the cached path as well.
                getWebControl().getWebView().loadUrl(new StringBuilder().append(nHomeTemplate.second).append(_startPath).toString());
            } else {
                // The loader is created once, with the start path of the first call that reaches
                // this branch, and then reused.
                if (webLoader == null)
                    webLoader = new WorkBenchWebLoader(getWebControl().getHybridCallback(), _startPath);
                if (webLoader.isReady()) {
                    // Cleared before the load starts; WorkBenchWebLoader sets it back in
                    // onLoadSuccess or onLoadFailed.
                    webLoader.setReady(false);
                    Logger.d(TAG, "loadWorkBench: setup 111");
                    HybridManager.getInstance().loadPage("101091520", webLoader, true);
                }
            }
        } else {
            // Same guarded load as the cache-miss branch above, used when caching is switched off.
            if (webLoader == null)
                webLoader = new WorkBenchWebLoader(getWebControl().getHybridCallback(), _startPath);
            if (webLoader.isReady()) {
                webLoader.setReady(false);
                Logger.d(TAG, "loadWorkBench: setup 222");
                HybridManager.getInstance().loadPage("101091520", webLoader, true);
            }
        }

        // Removing first leaves exactly one pending message 1 however often this runs; 3600000 ms
        // is one hour.
        mUiHandler.removeMessages(1);
        mUiHandler.sendEmptyMessageDelayed(1, 3600000);
    }

    private AppListViewPager2 appListAdapter;

    private PortalViewModel portalViewModel;

    /**
     * Attaches three observers. The portal list resizes the app pager and rebuilds the indicators,
     * the head data restyles the time background and the greeting, and card updates go to the JS
     * bridge. The card observer is added with observeForever, so it is not bound to the fragment
     * lifecycle and onDestroyView has to remove it.
     */
    private void observeViewModel() {
        portalViewModel.getPortalListLive().observe(this, new ThreadMutableLiveData.EntityObserver<PortalViewModel.PortalListData>() {
            @Override
            protected void onValueChanged(@NonNull PortalViewModel.PortalListData data) {
                renderPortalList(data);
            }

            private void renderPortalList(@NonNull PortalViewModel.PortalListData data) {
                // Single-line data selects mode 1 (88dp pager); anything else selects mode 2
                // (176dp pager).
                setLayoutMode(data.getSingleLine() ? 1 : 2);
                // Indicators appear only when there is more than one page, and one page or none
                // empties the row. The current item is highlighted right away because
                // setIndicatorCount creates the icons without an image.
                if (data.getPortalList().size() > 1) {
                    setIndicatorCount(data.getPortalList().size());
                    updateIndicator(appListPager.getCurrentItem());
                } else {
                    setIndicatorCount(0);
                }
                appListAdapter.setData(data.getPortalList());
                appListAdapter.notifyDataSetChanged();
            }

        });
        portalViewModel.getHeadLive().observeNonNull(this, new ThreadMutableLiveData.Observer2<PortalViewModel.PortalHeadData>() {
            @Override
            public void onChanged(@NonNull PortalViewModel.PortalHeadData data) {
                renderHeadCase(data);
            }

            public void renderHeadCase(@NonNull PortalViewModel.PortalHeadData headData) {
                // Stored in the field because updateShareText and the share-text click read
                // headCase later.
                headCase = headData.getHeadCase();
                Logger.d(TAG, "onChanged: " + headCase.isCrossDay());

                // Without a custom image, both shape images and both backgrounds take the view
                // model's resource ids. With one, Glide loads it asynchronously into both shape
                // images, and the plain backgrounds turn transparent at once, so the loaded image
                // is the only backdrop once it arrives.
                if (TextUtils.isEmpty(headCase.bgImg)) {
                    timeShapeBg.setImageResource(headData.getIconRes());
                    timeShapeBg2.setImageResource(headData.getIconRes());
                    timeBg.setBackgroundResource(headData.getBgRes());
                    timeBg2.setBackgroundResource(headData.getBgRes());
                } else {
                    com.bumptech.glide.Glide.with(getContext())
                            .load(headCase.bgImg)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.drawable.Drawable>() {
                                @Override
                                public void onResourceReady(android.graphics.drawable.Drawable resource,
                                        com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                                    timeShapeBg2.setImageDrawable(resource);
                                    timeShapeBg.setImageDrawable(resource);
                                }
                            });
                    timeBg.setBackgroundColor(Color.TRANSPARENT);
                    timeBg2.setBackgroundColor(Color.TRANSPARENT);
                }
                // Replays the wave animation and rewrites the greeting for the new head data.
                updateShareText();
            }

        });
        portalViewModel.getCardLive().observeForever(cloudWorkObserver);
    }

    /**
     * Rebuilds bannerUrls from each model's download URL and gives the banner that same list
     * object. Later in-place edits followed by banner.notifyDataSetChanged then update the pages.
     * Clicks come back to onItemClick as an index into portalModels, which holds the models in the
     * same order.
     */
    private void setupBanner(List<PortalModel> commonPortals) {
        bannerUrls.clear();
          for(int k = 0; k < commonPortals.size(); ++k) {
            bannerUrls.add(commonPortals.get(k).getAppDldURL());
        }
        this.banner.setPages(new CBViewHolderCreator<com.telnomex.home.convenientbanner.NetworkImageHolderView>() {
            @Override
            public com.telnomex.home.convenientbanner.NetworkImageHolderView createHolder() {
                return new com.telnomex.home.convenientbanner.NetworkImageHolderView();
            }
        }, this.bannerUrls).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setOnItemClickListener(this);
    }

    /**
     * Underlines only the first occurrence of keyword, and sets the plain text if it is absent.
     * Example: text "Have a nice day" with keyword "nice" gives indexOf 7 and a span from 7 to 11.
     */
    private void underlineKeyword(TextView textView, String text, String keyword) {
        int start = text.indexOf(keyword);
        if (start != -1) {
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new UnderlineSpan(), start, keyword.length() + start, 0);
            textView.setText(spannable);
        } else {
            textView.setText(text);
        }
    }

    /**
     * A null or empty reply leaves the cached banner as it is, and an error only shows a tip. On
     * success both lists are replaced together, so positions in bannerUrls and portalModels stay
     * aligned, and the new models are written back to the cache as type 6.
     */
    private void requestBannerList() {
        NewHomeBannerRequest request = new NewHomeBannerRequest(
                new Response.ResponseCallback<List<PortalModel>>() {

                    @Override
                    protected void onError(NetworkException exception) {
                        TipUtil.showTip(getActivity(), exception.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(List<PortalModel> data) {
                        // Guards against clearing a working banner with an empty server list.
                        if (data != null && data.size() > 0) {
                            portalModels.clear();
                            bannerUrls.clear();
                            portalModels.addAll(data);
                            for (int i = 0; i < data.size(); i++) {
                                PortalModel model = data.get(i);
                                bannerUrls.add(model.getAppDldURL());
                            }
                            banner.notifyDataSetChanged();
                            persistPortalModels(portalModels, 6);
                        }
                    }
                    
                });
        NetworkClient.getInstance().execute(request);
    }

    /**
     * Sends a schedule sync for the logged-in user's business mail and returns early when there is
     * none; both callbacks ignore the result.
     */
    public static void syncSchedule() {
        String userName = LoginContact.getBusinessMail();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        SynchronizedScheduleRequest request = new SynchronizedScheduleRequest(userName,
                new Response.ResponseCallback<String>() {

                    @Override
                    protected void onError(NetworkException exception) {
                    }

                    @Override
                    protected void onSuccess(String data) {
                    }
                    
                });
        NetworkClient.getInstance().execute(request);
    }

    /**
     * Asks the server to set focus push to "none". Local prefs are reset only when the reply
     * confirms state "none". Any other state shows a toast, a failure with an exception shows its
     * message, and a failure without one is silent.
     */
    private void disableFocusPush() {
        FocusPushManager.getInstance().setState("none", new FocusPushManager.FocusPushListener() {
            @Override
            public void onResult(boolean isSuccess, BaseFocusPushInfo data, NetworkException exception) {
                if (isSuccess && data != null) {
                    if (TextUtils.equals("none", data.getState())) {
                        FocusPushPrefs.resetState();
                        FocusPushPrefs.setFocusPushEnabled(false);
                    } else {
                        ToastUtil.showToastRes(MelvenixApplication.getContext(), R.string.ext_270);
                    }
                } else if (exception != null) {
                    ToastUtil.showToastText(MelvenixApplication.getContext(), exception.getErrorMessage());
                }
            }
        });
    }

    /**
     * Restores the title-bar alpha that processScroll last computed instead of forcing a value, so
     * switching to normal style mid-scroll keeps the fade consistent with the scroll position.
     */
    private void applyNormalLayout() {
        shareTextTouch.setVisibility(View.VISIBLE);
        timeBg2.setVisibility(View.VISIBLE);
        animationContainer.setVisibility(View.VISIBLE);
        shareTextLayout.setVisibility(View.VISIBLE);
        timeShapeBg2.setVisibility(View.VISIBLE);
        timeShapeBg.setVisibility(View.VISIBLE);
        timeBg.setVisibility(View.VISIBLE);
        titleBarBg.setAlpha(titleBarAlpha);
        cardView.setVisibility(View.GONE);
        myAppTitle.setVisibility(View.GONE);
        appStoreButton.setImageResource(R.drawable.selector_btn_app_store);
        appListContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    private void hideIntelligentVoice() {
        intelligentVoiceView.setVisibility(View.GONE);
    }

    /**
     * Picks the Lottie asset by the device's local hour: 6–9, 10–13, 14–17, and everything else
     * (18 through 5 the next morning). Example: 13:59 is hour 13 and gets the 10_14 asset; 05:30
     * is hour 5 and gets the 18_6 asset.
     */
    private String getTimeAnimationAsset() {
        int hour = (new Date()).getHours();
        if (hour >= 6 && hour < 10) {
            return "workbench_time_6_10.json";
        } else if (hour >= 10 && hour < 14) {
            return "workbench_time_10_14.json";
        } else if (hour >= 14 && hour < 18) {
            return "workbench_time_14_18.json";
        } else {
            return "workbench_time_18_6.json";
        }
    }

    /**
     * Plays the time-of-day wave once and hides it when it ends. A running play is cancelled and
     * old listeners removed first, so repeated calls from setup, pull-to-refresh and new head data
     * never stack end listeners. Image assets are read from the "images/" folder.
     */
    private void playWaveAnimation() {
        if (waveAnimation.isAnimating()) {
            waveAnimation.cancelAnimation();
        }
        waveAnimation.setVisibility(View.VISIBLE);
        waveAnimation.setImageAssetsFolder("images/");
        waveAnimation.setAnimation(getTimeAnimationAsset());
        waveAnimation.loop(false);
        waveAnimation.removeAllAnimatorListeners();
        waveAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d(TAG, "onAnimationEnd: ");
                waveAnimation.clearAnimation();
                waveAnimation.setVisibility(View.GONE);
            }
        });
        waveAnimation.playAnimation();
    }

    /**
     * Writes the greeting into one or two lines. A Chinese name of three or more characters keeps
     * its last two, and one of two characters keeps its last one. The content's "XX" placeholder,
     * or "xx" when no uppercase one is present, is replaced with that name, and content without a
     * placeholder is shown as it is. Needs headCase to be set already.
     */
    private void updateShareText() {
        // Runs before the null check, so the animation replays even when there is no greeting
        // content.
        playWaveAnimation();
        if (headCase.content == null) {
            return;
        }
        String HUMPS_CUT_NAME = "XX";
        String name = Me.get().name;
        if (!TextUtils.isEmpty(name) && StringUtils.isChineseName(name)) {
            if (name.length() >= 3) {
                name = name.substring(name.length() - 2, name.length());
            } else if (name.length() >= 2) {
                name = name.substring(name.length() - 1, name.length());
            }
        }
        // Empty content clears both lines but leaves shareText2's visibility as it was.
        if (!TextUtils.isEmpty(headCase.content.content)) {
            if (headCase.content.content.contains(HUMPS_CUT_NAME)) {
                name = headCase.content.content.replace(HUMPS_CUT_NAME, name);
            } else if (headCase.content.content.contains(HUMPS_CUT_NAME.toLowerCase())) {
                name = headCase.content.content.replace(HUMPS_CUT_NAME.toLowerCase(), name);
            } else {
                name = headCase.content.content;
            }
            // Example: "Good morning XX\nHave a good day" becomes two lines, with the highlight
            // key underlined on each line that contains it. Text after a second newline is
            // dropped.
            if (name.contains("\n")) {
                shareText2.setVisibility(View.VISIBLE);
                String[] textLines = name.split("\n");
                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    underlineKeyword(shareText1, textLines[0], headCase.highlightKey);
                    if (textLines.length > 1) {
                        underlineKeyword(shareText2, textLines[1], headCase.highlightKey);
                    }
                } else {
                    shareText1.setText(textLines[0]);
                    if (textLines.length > 1) {
                        shareText2.setText(textLines[1]);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    underlineKeyword(shareText1, name, headCase.highlightKey);
                } else {
                    shareText1.setText(name);
                }
                shareText2.setVisibility(View.GONE);
            }
        } else {
            shareText1.setText("");
            shareText2.setText("");
        }
    }

    /**
     * The feature config shows the list by default. When it is off, the list is hidden,
     * appListHidden makes paddingProvider return a fixed 194, and both header images get a fixed
     * 200dp height.
     */
    private void applyAppListSetting() {
        if (!FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true)) {
            appListHidden = true;
            appListContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mActivity, 200));
            timeShapeBg.setLayoutParams(lp);
            timeBg.setLayoutParams(lp);
        }
    }

    /**
     * Created in initViews; decides whether a web scroll position is blocked and whether the
     * header is pinned or shown.
     */
    private PortalController portalController;

    private ImageView titleBarBg;

    private ImageView avatarView;

    private View intelligentVoiceView;

    private LottieAnimationView voiceAnimation;

    private ImageView appStoreButton;

    private q.rorbin.badgeview.Badge avatarBadge;

    private LinearLayout indicatorContainer;

    private View appListContainer;

    private RelativeLayout titleBar2;

    private ViewPager appListPager;
    private LinearLayout shareTextLayout;
    private View shareTextTouch;
    private FrameLayout animationContainer;
    private TextView shareText1;
    private TextView shareText2;
    private View myAppTitle;
    private View cardView;
    private View maskView;
    private LottieAnimationView waveAnimation;
    private View maskView2;

    private RelativeLayout timeBg2;
    private ImageView timeShapeBg2;
    private ImageView timeShapeBg;
    private ImageView timeBg;
    private FrameLayout mainContent;

    private SampleWebView webView;
    private SmartRefreshLayout refreshLayout;
    private WorkbenchHeader header;
    private FrameLayout translationContainer;
    private WorkBenchTextContainerFrameLayout textContainer;

    /**
     * Banner models in display order; entry i matches bannerUrls entry i.
     */
    private List<PortalModel> portalModels = new ArrayList<>();

    /**
     * Null until the view model publishes head data; the share-text click checks for null,
     * updateShareText does not.
     */
    private HeadCaseBean headCase = null;
    private FocusPushDialog focusPushDialog;

    /**
     * In dp; paddingProvider adds it to the page padding in two-row mode.
     */
    private final int appListBaseHeight = 88;
    private boolean appListHidden;

    /**
     * Order matters. The view model must exist before initViews, because the portal controller and
     * the initial header images read it. initViews must bind the views before applyAppListSetting,
     * adjustTitleBarHeight, the layout style and the banner use them. The observers are attached
     * before portalViewModel.start().
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        {
            FragmentActivity fm = getActivity();
            if (fm != null) {
                // Sets the light-app state flag on the host activity, with the current time in
                // milliseconds as the string value.
                LightAppStateUtils.setStateFlag(getActivity(), true);
                LightAppStateUtils.setStateValue(getActivity(), "" + System.currentTimeMillis());
            }
        }

        View v = inflater.inflate(R.layout.fag_work_bench_new, container, false);
        portalViewModel = PortalViewModel.FACTORY.get(this);

        initViews(v);

        applyAppListSetting();

        adjustTitleBarHeight(v);

        TraceUtil.traceClick("FirstPage");

        // A stored style of 0 means classic; any other value means normal.
        if (UserPrefs.getNewHomeStyle() == 0) {
            applyClassicLayout();
        } else {
            applyNormalLayout();
        }

        initBanner();

        // layoutMode starts at 0, so this first call always applies the sizes.
        setLayoutMode(!portalViewModel.getSingleLine() ? 2 : 1);

        observeViewModel();

        portalViewModel.start();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends the hourly refresh chain; the handler runs on the main looper and would otherwise
        // keep rescheduling after the fragment is gone.
        mUiHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Needed because cloudWorkObserver was added with observeForever and would otherwise keep
        // a reference to this fragment and its web control.
        portalViewModel.getCardLive().removeObserver(cloudWorkObserver);

        if (shareDialog != null && shareDialog.isShowing() && isAdded()) {
            shareDialog.dismiss();
        }

        // Pairs with the register call in initViews.
        EventBusHelper.getInstance().unregister(eventHandler);

        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            // Cleared so showTeamSwitchTips builds a new popup for the next view.
            tipsPopWindow = null;
        }
    }

    /**
     * Tells the view model, and passes the hidden value straight to the host's bottom tabs. When
     * hidden, it restores the footer and the divider. When shown, it hides them only if tabState
     * is 2. After the first resume, hiding also checks for a newer cached page.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        portalViewModel.onHiddenChanged(hidden);

        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).setBottomTabsVisible(hidden);
        }

        if (getActivity() != null && getActivity() instanceof HomeTabHost) {
            HomeTabHost fm = (HomeTabHost) getActivity();
            if (hidden) {
                fm.getFooterMenuView().clearAnimation();
                fm.getFooterMenuView().setVisibility(View.VISIBLE);
                fm.showTabDivider();
            } else {
                if (tabState == 2) {
                    fm.getFooterMenuView().setVisibility(View.GONE);
                    fm.hideTabDivider();
                }
            }
        }

        if (!isFirstResumed()) {
            return;
        }

        // The cache lookup runs on HybridManager's worker looper and the comparison on the main
        // thread. Example: loaded version 5 and cached version 6 triggers loadWorkBench, while a
        // null entity or an equal version does nothing. Errors are ignored.
        if (hidden) {
            if (webLoader != null && webLoader.getLoadedPage() != null) {
                // Reload the workbench when the cached page has a newer version than the loaded one.
                Observable.create(new ObservableOnSubscribe<HybridPageEntity>() {
                    @Override
                    public void subscribe(ObservableEmitter<HybridPageEntity> e) throws Exception {
                        e.onNext(HybridManager.getInstance().getLocalPage("101091520"));
                        e.onComplete();
                    }
                }).subscribeOn(AndroidSchedulers.from(HybridManager.getInstance().getWorkerHandler().getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HybridPageEntity>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(HybridPageEntity value) {
                                // getLoadedPage is read again here; it was non-null before
                                // subscribing, and only a successful load replaces it.
                                if (value != null && value.getVersion() > webLoader.getLoadedPage().getVersion()) {
                                    loadWorkBench();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The banner stops turning while paused, and every resume restarts it with a 4000 ms
        // interval.
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        portalViewModel.onResume();
        banner.startTurning(4000);

        updateFocusPushStatus();

        // appListAdapter is set in initViews, so the unread count is requested only once the views
        // exist; the answer arrives in onUnreadNumResult.
        if (appListAdapter != null) {
            TodoUnreadNumFetcher.requestUnreadNum(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs 800 ms later on the main thread; the guard skips the tip if the fragment was
        // removed or its view destroyed in the meantime.
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded() || getView() == null) {
                    return;
                }
                showTeamSwitchTips();
            }
        }, 800);

    }

    /**
     * TeamSettings key that getCloudHubTitle reads for the app tab name.
     */
    private static final String KEY_APP_TAB_NAME = "appTabName";

    /**
     * Event-bus subscriber object, registered in initViews and unregistered in onDestroyView.
     */
    private class WorkBenchEventHandler {

        @com.squareup.otto.Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Reloads the avatar from the current photo URL resized to 180, passing
            // common_img_people as the default image.
            String photoComp = Me.get().photoUrl;
            photoComp = ImageLoader.resizeUrl(photoComp, 180);
            ImageLoader.display(getActivity(), photoComp, avatarView, R.drawable.common_img_people, false);
        }

        @com.squareup.otto.Subscribe
        public void onEvent(final WorkBenchUnReadEvent unreadEvent) {
            // Drops events once the activity is finishing or gone; the SDK check keeps isDestroyed
            // from being called on platforms that lack it.
            if (getActivity() == null || getActivity().isFinishing()
                    || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                return;
            }
            if (unreadEvent == null || avatarView == null) {
                return;
            }

            // Posted to the main-looper handler so the badge is changed on the UI thread, whatever
            // thread delivered the event.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    setAvatarBadgeCount(unreadEvent.mUnReadCount);
                }
            });
        }

        @com.squareup.otto.Subscribe
        public void onEvent(ErpRefreshEvent event) {
            // After 666 ms the portal list is refreshed and the voice entry hidden.
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    portalViewModel.refreshPortal();
                    hideIntelligentVoice();
                }
            }, 666);
        }

    }

    /**
     * Message 1 drives an hourly refresh. It asks HybridManager to load the workbench page id with
     * no loader, then schedules itself again. loadWorkBench and this handler both remove pending
     * 1s before sending, so only one chain is pending at a time, and onDestroy ends it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                HybridManager.getInstance().loadPage("101091520", null);
                mUiHandler.removeMessages(1);
                mUiHandler.sendEmptyMessageDelayed(1, 3600000);

            }
        }};

    private WorkBenchEventHandler eventHandler = new WorkBenchEventHandler();

    /**
     * 1 means one app row and 2 means two. 0 matches neither, so the first setLayoutMode call
     * always applies.
     */
    private int layoutMode = 0;

    /**
     * Read only in onHiddenChanged, where the footer is hidden only when it is 2.
     */
    private int tabState = 0;

    private V10TipsPopWindow tipsPopWindow;

    /**
     * Registered on the JS bridge for both the open and the close event. Opening sets the stored
     * workbench unread flag false and hides the bottom tabs; closing reverses both.
     */
    private CloudOfficeListener workbenchVisibilityListener = new CloudOfficeListener() {
        @Override
        public void onOpen() {
            TeamSettings.setSpWorkBenchUnreadCount(false);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).setBottomTabsVisible(false);
            }
        }

        @Override
        public void onClose() {
            TeamSettings.setSpWorkBenchUnreadCount(true);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).setBottomTabsVisible(true);
            }

        }
    };

    /**
     * Passes raw touches from the native text overlay on to the web view, so scrolls and taps
     * reach the page beneath; the press and drag callbacks do nothing.
     */
    private WorkBenchTextContainerFrameLayout.TextContainerListener textContainerListener = new WorkBenchTextContainerFrameLayout.TextContainerListener() {
        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }

        @Override
        public void onPressStart() {

        }

        @Override
        public void onPressEnd() {

        }

        @Override
        public void onDrag(float offset) {
        }

    };

    /**
     * While the header is pulled, the backgrounds and the greeting move up by the offset. When it
     * settles back at offset 0, pull-to-refresh is enabled again.
     */
    private WorkbenchHeader.HeaderScrollListener headerListener = new WorkbenchHeader.HeaderScrollListener() {
        @Override
        public void onScrolling(float progress, int offset, int oldState, int distance) {
            timeShapeBg.setTranslationY(-offset);
            timeBg.setTranslationY(-offset);
            shareTextLayout.setTranslationY(-offset);
        }

        @Override
        public void onScrollSettled(float progress, int offset, int oldState, int distance) {
            timeShapeBg.setTranslationY(-offset);
            timeBg.setTranslationY(-offset);
            shareTextLayout.setTranslationY(-offset);

            if (offset == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }
        }
    };

    /**
     * Scroll events from the page reach processScroll unless the portal controller blocks that
     * scroll position.
     */
    private WebScrollListener webScrollListener = new WebScrollListener() {
        @Override
        public void onScrollChanged(int scrollY, int t, int oldl, int oldt, int maxY) {
            if (portalController.shouldBlockScroll(scrollY)) {
                return;
            }
            processScroll(scrollY);
        }
    };

    /**
     * Moves the native overlay with the page and fades it. The title bar fades in over
     * titleBarFadeDistance as 1 − (fade − |y|)/fade: with a fade of 378px and y 189 the alpha is
     * 0.5, and past the distance it is 1. The greeting fades out over shareTextFadeDistance: with
     * 132px and y 66 its alpha is 0.5, and past that it is hidden, unclickable and the wave stops.
     */
    private void processScroll(int scrollY) {
        Logger.d(TAG, "processScroll: " + scrollY);
        if (this.textContainer != null) {
            textContainer.setScrollY(scrollY);
        }
        translationContainer.setTranslationY(-scrollY);
        animationContainer.setTranslationY(-scrollY);
        // Pull-to-refresh is allowed only at the top of the page and only while the portal header
        // is not pinned.
        if (scrollY <= 0 && !portalController.isHeaderPinned()) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        }
        float fadeDistance = titleBarFadeDistance;
        // titleBarAlpha is updated even in classic style, so applyNormalLayout can restore the
        // right value later.
        if (fadeDistance - Math.abs(scrollY) > 0) {
            if (!classicStyle)
                titleBarBg.setAlpha(1 - (fadeDistance - Math.abs(scrollY) * 1) / fadeDistance);
            titleBarAlpha = 1 - (fadeDistance - Math.abs(scrollY) * 1) / fadeDistance;
        } else {
            titleBarBg.setAlpha(1f);
            titleBarAlpha = 1;
        }

        if (shareTextFadeDistance - Math.abs(scrollY) > 0) {
            shareTextLayout.setAlpha((shareTextFadeDistance - Math.abs(scrollY) * 1) / shareTextFadeDistance);
            shareTextTouch.setClickable(true);
        } else {
            shareTextLayout.setAlpha(0);
            shareTextTouch.setClickable(false);
            if (waveAnimation.isAnimating()) {
                waveAnimation.cancelAnimation();
                waveAnimation.clearAnimation();
                waveAnimation.setVisibility(View.GONE);

            }
        }

        // Overrides the fade results so the resting state is exact: greeting fully visible and
        // clickable, title bar transparent.
        if (scrollY == 0) {
            shareTextLayout.setAlpha(1);
            shareTextTouch.setClickable(true);
            if (!classicStyle)
                titleBarBg.setAlpha(0f);
            titleBarAlpha = 0;
        }
    }


    /**
     * Last computed title-bar alpha, 0 at rest.
     */
    private float titleBarAlpha = 0;
    /**
     * Both fade distances are in pixels, computed once per instance from the application context's
     * density (44dp and 126dp).
     */
    final float shareTextFadeDistance = ScreenUtils.dp2px(MelvenixApplication.getContext(), 44);
    final float titleBarFadeDistance = ScreenUtils.dp2px(MelvenixApplication.getContext(), 126);
    private TopTextSharePopup shareDialog;
    private List<String> bannerUrls = new ArrayList<>();

    /**
     * Set by the first dismissal of the share popup and never reset.
     */
    private boolean shareDialogShown = false;

    /**
     * Skips when the activity is finishing or the fragment is detached. The popup is built once,
     * with MATCH_PARENT width, the height of the drawer_layout view and clipping off. Each share
     * rebinds it with the image, the data and the "from" label. It is shown only if not already
     * showing, at x 0 and at the drawer's on-screen y.
     */
    private TopTextShareListener topTextShareListener = new TopTextShareListener() {
        @Override
        public void onShare(TopTextShareData topTextShareData) {
            if (getActivity() == null || getActivity().isFinishing() || !isAdded())
                return;
            if (shareDialog == null) {
                int statusBarHeight = getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getHeight();
                shareDialog = new TopTextSharePopup(getActivity(), LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                shareDialog.setClippingEnabled(false);
            }
            shareDialog.showImage(topTextShareData.imageUrl);
            shareDialog.bind(topTextShareData);
            shareDialog.setFromText(DeviceUtils.getStringById(R.string.top_text_share_from) + getCloudHubTitle());
            shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The first dismiss ends the screen's loading dialog (nothing loads after the
                    // popup to end one shown here). The flag is never reset, so this happens at
                    // most once per fragment instance.
                    if (!shareDialogShown) {
                        // The first dismissal also ends the loading dialog that initViews showed.
                        shareDialogShown = true;

                        LoadingDialogFactory.get(getActivity()).dismiss();

                    }

                }
            });
            if (!shareDialog.isShowing()) {
                int[] start = new int[2];
                getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getLocationOnScreen(start);
                int startX = start[0];
                int startY = start[1];
                shareDialog.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout), Gravity.LEFT | Gravity.TOP, 0, startY);
            }
        }
    };

    /**
     * Back first closes an open share popup and consumes the press; otherwise the base class
     * decides.
     */
    @Override
    public boolean onBackPressed() {
        if (shareDialog != null && shareDialog.isShowing() && isAdded()) {
            shareDialog.dismiss();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Highlights the child at position and sets all others to normal; a position outside the range
     * leaves every indicator normal.
     */
    public void updateIndicator(int position) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            if (i == position) {
                ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Relays each card update from the view model to the page as a CARD_UPDATE JS event.
     */
    private ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent> cloudWorkObserver = new ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent>() {
        @Override
        protected void onValueChanged(@NonNull CloudWorkUpdateEvent data) {
            dispatchCloudWorkUpdate(data);
        }

        protected void dispatchCloudWorkUpdate(@NonNull CloudWorkUpdateEvent event) {
            getWebControl().getJsBridge().onEvent(JsEvent.CARD_UPDATE, event);
        }

    };

    /**
     * In classic style the app-store button opens the add menu. Otherwise it falls through into
     * the all-apps case and opens MoreServiceActivity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null)
                return;
            switch (v.getId()) {
                case R.id.iv_app_store:
                    if (classicStyle) {
                        showAddMenu(v);
                        break;
                    }
                case R.id.all_apps_tv:
                    ActivityNavigator.startActivityNewTask(getActivity(), MoreServiceActivity.class);
                    break;
                case R.id.iv_avatar:
                    if (getActivity() instanceof HomeMainFragmentActivity) {
                        ((HomeMainFragmentActivity) getActivity()).refreshDrawer();
                    }
                    break;
                case R.id.rl_voice_intelligent:
                    AssistantActivity.launch(mActivity);
                    break;
                // A head case with a link opens that link. Otherwise share data is built from the
                // full user name, not the shortened form updateShareText shows, by replacing "XX"
                // or "xx" and splitting into lines, and is passed to the share listener. Without
                // head content nothing happens.
                case R.id.v_share_text_touch: {
                    if (headCase != null && !TextUtils.isEmpty(headCase.soulUrl)) {
                        AppLinkUtils.openAppLink(getActivity(), headCase.soulUrl, null);
                    } else {
                        TopTextShareData topTextShareData = new TopTextShareData();
                        if (headCase != null && headCase.content != null) {
                            String name = Me.get().name;
                            String content = headCase.content.content;
                            if (!TextUtils.isEmpty(content)) {
                                if (content.contains("XX")) {
                                    content = content.replace("XX", name);
                                } else if (content.contains("xx")) {
                                    content = content.replace("xx", name);
                                }
                                String[] textLines = content.split("\n");
                                topTextShareData.text = textLines;
                            }

                            topTextShareData.imageUrl = headCase.bgUrl;
                            topTextShareListener.onShare(topTextShareData);
                        }
                        break;
                    }
                }
            }
        }
    };

    /**
     * Sizes the title bar to the status bar height plus the action bar height; any failure is
     * printed and the old size is kept.
     */
    private void adjustTitleBarHeight(View parent) {
        if (getActivity() == null)
            return;
        try {
            int newHeight = ViewHeightUtils.getStatusBarHeight(getActivity()) + ViewHeightUtils.getActionBarHeight();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, newHeight);
            titleBar2.setLayoutParams(lp);
            titleBar2.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views, then wires them in the order later steps rely on: the web control is set up
     * before the portal controller takes its JS bridge, and all bridge and bus listeners are
     * registered before the page loads. It ends by showing a loading dialog and removing the
     * forward portal on a background task, then loading the page and dismissing the dialog.
     */
    private void initViews(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            int flag = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            // Lets the content draw behind the status bar on M and later; below M the main content
            // gets a negative top margin of the status bar height instead.
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flag);
        }


        appStoreButton = (ImageView) v.findViewById(R.id.iv_app_store);
        appStoreButton.setOnClickListener(clickListener);

        appListContainer = v.findViewById(R.id.fr_app_list);

        // Hosts that pass isNeedHideForTab get no app-store button.
        if (getArguments() != null && getArguments().getBoolean("isNeedHideForTab")) {
            appStoreButton.setVisibility(View.GONE);
        }

        intelligentVoiceView = v.findViewById(R.id.rl_voice_intelligent);
        voiceAnimation = (LottieAnimationView) v.findViewById(R.id.lav_voice_intelligent);

        hideIntelligentVoice();
        avatarView = (ImageView) v.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        shareTextLayout = (LinearLayout) v.findViewById(R.id.rl_share_text);
        shareTextTouch = v.findViewById(R.id.v_share_text_touch);
        shareTextTouch.setOnClickListener(clickListener);
        shareText1 = (TextView) v.findViewById(R.id.tv_share_text1);
        shareText2 = (TextView) v.findViewById(R.id.tv_share_text2);

        titleBarBg = (ImageView) v.findViewById(R.id.iv_title_bar_bg);

        animationContainer = (FrameLayout) v.findViewById(R.id.fl_animation_view);

        indicatorContainer = (LinearLayout) v.findViewById(R.id.ll_view_pager_indicator);
        setIndicatorCount(0);
        updateIndicator(0);

        titleBar2 = (RelativeLayout) v.findViewById(R.id.rl_title_bar);
        // The empty click listener makes the title bar consume taps, so they do not reach the
        // views beneath it.
        titleBar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.srl_refresh);
        // A pull loads nothing: it finishes at once and replays the wave animation.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setHeaderHeight(0);
        refreshLayout.setEnableLoadMore(false);

        header = (WorkbenchHeader) v.findViewById(R.id.ch_header);
        translationContainer = (FrameLayout) v.findViewById(R.id.fl_translation);
        textContainer = (WorkBenchTextContainerFrameLayout) v.findViewById(R.id.fl_text_container);
        textContainer.setListener(textContainerListener);

        header.setHeardListener(headerListener);

        appListPager = (ViewPager) v.findViewById(R.id.vp_app_list);
        appListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        appListAdapter = new AppListViewPager2(getActivity());
        appListPager.setAdapter(appListAdapter);


        mainContent = (FrameLayout) v.findViewById(R.id.fl_main_content);
        timeBg = (ImageView) v.findViewById(R.id.rl_time_bg);
        timeBg2 = (RelativeLayout) v.findViewById(R.id.rl_time_bg2);
        timeShapeBg = (ImageView) v.findViewById(R.id.rl_time_shape_bg);
        timeShapeBg2 = (ImageView) v.findViewById(R.id.rl_time_shape_bg2);
        waveAnimation = (LottieAnimationView) v.findViewById(R.id.lav_wave);

        maskView = v.findViewById(R.id.v_mask);
        maskView2 = v.findViewById(R.id.v_mask2);
        cardView = v.findViewById(R.id.cardView);
        myAppTitle = v.findViewById(R.id.my_app_title);
        banner = (ConvenientBanner) v.findViewById(R.id.convenientBanner);
        View allApps = v.findViewById(R.id.all_apps_tv);
        allApps.setOnClickListener(clickListener);

        webView = (SampleWebView) v.findViewById(R.id.swv_webview);
        // Binds the web view to the page id that loadWorkBench and the hourly refresh also load.
        setupWebController(webView, "101091520");
        WebControl webControl = getWebControl();
        {
            portalController = new PortalController(getActivity(), v, webControl.getJsBridge(),
                    textContainer, titleBarBg, new PortalController.PortalCallback() {
                @Override
                public int getTitleBarHeight() {
                    return titleBar2.getHeight();
                }

                @Override
                public void onPortalReload(PortalBean bean) {
                    if (webLoader != null) {
                        webLoader.reload();
                    }
                }

                @Override
                public void onPortalTitleChanged(PortalBean bean) {
                    // A null title keeps the current style, and a title containing 经典 ("classic")
                    // selects classic. The choice is saved, so the next onCreateView starts in the
                    // same style.
                    if (bean.getShowTitle() != null)
                        classicStyle = bean.getShowTitle().contains("经典");
                    if (classicStyle) {
                        UserPrefs.setNewHomeStyle(0);
                        applyClassicLayout();
                    } else {
                        UserPrefs.setNewHomeStyle(1);
                        applyNormalLayout();
                    }
                }

                @Override
                public void onPortalSelected(PortalBean bean) {
                    // Pull-to-refresh is off while another portal app or URL is shown in the web
                    // view.
                    refreshLayout.setEnableOverScrollDrag(false);
                    refreshLayout.setEnableRefresh(false);
                    getWebController().loadAppOrUrl(bean.appId, bean.thirdUrl);
                }

                @Override
                public void onScrolled(int scrollY) {
                    processScroll(scrollY);
                }
            },
            portalViewModel,webView);
            webControl.setWebViewScrollChangedListener(webScrollListener);
            // Gives the page the portal's start and end heights and its default URL.
            webControl.getJsBridge().bindPortal(portalController.getStartHeight(),
                    portalController.getEndHeight(),
                    portalViewModel.getDefaultPortalUrl());
        }
        webControl.getJsBridge().registerListener(CloudOfficeOpenEvent.class, workbenchVisibilityListener);
        webControl.getJsBridge().registerListener(CloudOfficeCloseEvent.class, workbenchVisibilityListener);
        webControl.getJsBridge().registerListener(TopTextShareEvent.class, topTextShareListener);
        webControl.getJsBridge().registerListener(PaddingOperation.class, paddingProvider);
        EventBusHelper.getInstance().register(eventHandler);

        // Opening the workbench clears the stored unread flag, as the open event in
        // workbenchVisibilityListener does.
        TeamSettings.setSpWorkBenchUnreadCount(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ((FrameLayout.LayoutParams) mainContent.getLayoutParams()).setMargins(0, -StatusBarUtils.getStatusHeight(getContext()), 0, 0);
        }

        int icon = portalViewModel.getHeadIconRes();
        timeShapeBg.setImageResource(icon);
        timeShapeBg2.setImageResource(icon);
        int bg = portalViewModel.getHeadBgRes();
        timeBg.setBackgroundResource(bg);
        timeBg2.setBackgroundResource(bg);
        shareText1.setText("");
        shareText2.setText("");

        String photoComp = Me.get().photoUrl;
        photoComp = ImageLoader.resizeUrl(photoComp, 180);
        ImageLoader.display(getActivity(), photoComp, avatarView, R.drawable.common_img_people, false);
        // Entrance animations run when the activity intent has LOGIN_PALY_ANIMATION set to true or
        // lacks the extra. The indicator row stays invisible while the list animates in.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {

            Animation appStoreAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation shareTextAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation avatarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);
            Animation listAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            Animation maskAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            Animation maskAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            appStoreButton.startAnimation(appStoreAnim);
            v.findViewById(R.id.rl_avatar_and_checkin).startAnimation(avatarAnim);
            maskView.startAnimation(maskAnim);
            maskView2.startAnimation(maskAnim2);
            shareTextLayout.startAnimation(shareTextAnim);
            appListPager.startAnimation(listAnim);
            listAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    indicatorContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        playWaveAnimation();
        // Dismissed by the async callback below; the first share-popup dismissal also dismisses
        // it.
        LoadingDialogFactory.createLoadingDialog(getActivity()).show();

        AsyncTaskUtils.run(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                PortalManager.INSTANCE.removeForwardPortal(AppContextHolder.getAppContext());
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean b) throws Exception {
                loadWorkBench();
                LoadingDialogFactory.get(mActivity).dismiss();
            }
        });

            // Loads right away as well. When the page goes through webLoader, the ready flag turns
            // the later call from the async callback into a no-op while this load is pending.
            loadWorkBench();
    }

    /**
     * Tells the page how much top padding, in dp, to leave for the native overlay. With the header
     * hidden it is the title bar height, and a hidden app list gives 194. Otherwise it is 312, or
     * 320 in classic style, plus 88 in two-row mode. Example: normal style with two rows gives
     * 400, classic with one row gives 320.
     */
    private PaddingProvider paddingProvider = new PaddingProvider() {
        @Override
        public int getPaddingTop() {
            if (!portalController.isShowHeader()) {
                return ScreenUtils.px2dp(MelvenixApplication.getContext(), titleBar2.getHeight());
            }
            if (appListHidden) {
                return 194;
            }
            int baseInString = 312;
            if (classicStyle) {
                baseInString = 320;
            }

            if (layoutMode == 2) {
                return baseInString + appListBaseHeight;
            } else {
                return baseInString;
            }
        }
    };

    /**
     * Acts only on a change. Mode 2 gives a 134dp mask and a 176dp pager; any other mode gives
     * 46dp and 88dp. The page then receives WORK_BENCH_COMMON_APP_CHANGE; paddingProvider's result
     * also depends on layoutMode.
     */
    private void setLayoutMode(int _mode) {

        if (this.layoutMode != _mode) {
            this.layoutMode = _mode;
            ViewGroup.LayoutParams lp;
            int mDimension = (this.layoutMode == 2) ? 134 : 46;
            lp = maskView2.getLayoutParams();
            lp.height = ScreenUtils.dp2px(MelvenixApplication.getContext(), mDimension);
            maskView2.setLayoutParams(lp);
            lp = appListPager.getLayoutParams();
            int _height = (this.layoutMode == 2) ? 176 : 88;
            lp.height = ScreenUtils.dp2px(MelvenixApplication.getContext(), _height);
            appListPager.setLayoutParams(lp);

            getWebControl().getJsBridge().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
        }

    }

    /**
     * Creates the badge on first use, bound to the avatar in the current view; later calls only
     * change the number. getView() must be non-null.
     */
    private void setAvatarBadgeCount(int count) {
        if (getActivity() == null) {
            return;
        }
        if (avatarBadge == null) {
            avatarBadge = new QBadgeView(getActivity()).bindTarget(getView().findViewById(R.id.iv_avatar))
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fc31)).setBadgePadding(4.0F, true).setBadgeNumber(count)
                    .setBadgeGravity(Gravity.END | Gravity.TOP).setShowShadow(false).setOnDragStateChangedListener(new q.rorbin.badgeview.Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, q.rorbin.badgeview.Badge badge, View targetView) {
                        }
                    });
        } else {
            avatarBadge.setBadgeNumber(count);
        }
    }

    /**
     * Starts true until a portal title says otherwise. It controls the title-bar alpha in
     * processScroll, the base padding in paddingProvider and whether the app-store button opens
     * the add menu.
     */
    private boolean classicStyle = true;

    /**
     * Writes models under the given type into the banner cache. Both the request's run step and
     * its failure path write them, the failure path after logging, so the cache gets the models
     * either way; onSuccess adds nothing.
     */
    private void persistPortalModels(List<PortalModel> models, int type) {
        ApiClient.request(null, new ApiClient.RequestCallback<String>() {
            @Override
            public void run(String result) throws AbsException {
                replaceCachedApps(result);
            }

            @Override
            public void onSuccess(String s) {
                onSuccessString(s);
            }

            @Override
            public void onFailure(String data, AbsException exception) {
                logFailure(data, exception);
            }

            protected void logFailure(String data, AbsException exception) {
                LogUtils.debug(TAG, exception.getMsg());
                homeBannerData.replaceApps(models, type);
            }


            public void onSuccessString(String s) {
            }


            public void replaceCachedApps(String s) throws AbsException {
                homeBannerData.replaceApps(models, type);
            }
        });
    }

    /**
     * Rebuilds the indicator row with amount empty ImageViews, each a square the size of the
     * normal icon's intrinsic width with 1.5dp side margins; updateIndicator gives them their
     * images. Zero leaves the row empty.
     */
    private void setIndicatorCount(int amount) {
        if (getActivity() == null)
            return;
        indicatorContainer.removeAllViews();
        int iconSize = getActivity().getResources().getDrawable(R.drawable.icon_common_app_indicator_normal).getIntrinsicWidth();
        ImageView[] indicatorIcons = new ImageView[amount];
        for (int i = 0; i < amount; i++) {
            indicatorIcons[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
            lp.setMargins(ScreenUtils.dp2px(getContext(), 1.5f), 0, ScreenUtils.dp2px(getContext(), 1.5f), 0);
            indicatorIcons[i].setLayoutParams(lp);
            indicatorContainer.addView(indicatorIcons[i]);
        }
    }

    /**
     * 显示新建菜单
     */
    private void showAddMenu(final View view) {
        // The anchor stays marked active until the popup is dismissed.
        TitleBarUtils.setMenuAnchorActive(view, true);
        ShortcutMenuPopup menuPopup = new ShortcutMenuPopup(mActivity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                TitleBarUtils.setMenuAnchorActive(view, false);
            }
        });
        menuPopup.setListener(new ShortcutMenuPopup.Listener() {
            @Override
            public void onScanClick() {
                TraceUtil.traceEvent("shortcut_scan_open", "+号打开");
                TraceUtil.traceClick("shortcut_scan");
                CameraFetureBizActivity.start(mActivity);
            }

            @Override
            public void onNewChatClick() {
                //打开+号上面的“发起群聊”
                //统计click事件
                ChatStarter.start(mActivity, true, false, true, true, true);
                TraceUtil.traceClick("shortcut_new_chat");
            }

            @Override
            public void onAddFriendClick() {
                //打开+号上面的“添加朋友”
                //统计事件
                TraceUtil.traceEvent("perspace_ext_msg_add");
                //统计click事件
                TraceUtil.traceClick("shortcut_add_friend");

                Intent intent = new Intent();
                intent.setClass(mActivity, CommonInviteActivity.class);
                startActivity(intent);

                //统计自定义的click事件
                TraceUtil.traceClick("me_ptner_open");
                TraceUtil.traceClick("exfriend_open");
            }

            @Override
            public void onFileTransferClick() {
                //打开+号上面的“我的文件”
                //统计click事件
                FileNavigator.openMyFiles(mActivity);
                TraceUtil.traceClick("shortcut_file_transfer");
            }

            @Override
            public void onMuteClick() {

                // If immediate or scheduled focus push is on, mute turns it off. Otherwise the
                // dialog opens and is kept in focusPushDialog, so onResume can refresh its status.
                if (FocusPushPrefs.isFocusPushEnabled() || FocusPushPrefs.isScheduledFocusPushEnabled()) {
                    disableFocusPush();
                } else {
                    TraceUtil.traceClick("clickmore_mutenotification");
                    focusPushDialog = FocusPushDialogFactory.show(mActivity, new FocusPushDialog.SettingsListener() {
                        @Override
                        public void onSettingsClick() {
                            Intent intent = new Intent(mActivity, FocusPushSettingActivity.class);
                            startActivity(intent);
                        }

                    });
                }
            }

            @Override
            public void onPhoneMeetingClick() {
                TraceUtil.traceClick("click_phone_meeting");
                ActivityNavigator.startActivityNewTask(mActivity, ChoosePersonPhoneMeetingActivity.class);
            }
        });

        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(view, 0, 0);
        }

    }

    @Override
    public void scrollToTop() {
        // Asks the page to scroll itself to the top through a JS event.
        getWebControl().getJsBridge().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    @Override
    protected boolean interceptBack() {
        return true;
    }

    /**
     * position indexes portalModels in the order bannerUrls was built; entries without a web URL
     * do nothing.
     */
    @Override
    public void onItemClick(int position) {
        PortalModel model = portalModels.get(position);
        if (model != null && !TextUtils.isEmpty(model.getWebURL())) {
            WebLauncher.openByUrl(getActivity(), model.getWebURL());
            String appName = model.getAppName();
        }
    }

    /**
     * The count is stored and the app list redrawn only when it differs from the stored value.
     */
    @Override
    public void onUnreadNumResult(int num) {
        if (num != UserPrefs.getTodoNum()) {
            UserPrefs.setTodoNum(num);
            if (appListAdapter != null) {
                appListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only request 10001 with RESULT_OK and a light_app_id extra reaches the page, as an APP_BACK
     * event carrying that id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("light_app_id")) {
                AppBackData backData = new AppBackData();
                backData.appId = data.getStringExtra("light_app_id");
                getWebControl().getJsBridge().onEvent(JsEvent.APP_BACK, backData);
            }
        }
    }

}
