/*
 * Hosts the workbench web page in a SampleWebView and lays native widgets over it: the avatar with
 * its unread badge, the greeting text, the time-of-day backgrounds, the wave animation and the
 * common-app pager. initViews builds these views, wires the web control, the PortalController and
 * the listeners, and starts loadWorkBenchPage, which loads either a cached template URL or the
 * page through HybridManager with a WorkBenchLoader. Vertical scroll offsets from the page go
 * through PortalController and then processScroll, which moves and fades the native layers and
 * turns pull-to-refresh on or off. PortalViewModel feeds the app list, the header data and card
 * updates through the observers set up in observeViewModel. Otto bus events refresh the avatar,
 * the badge and the portal. A main-looper handler repeats an update check for the page every hour.
 */
package com.galvonex.ui.fragment.app;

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
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.telnomex.home.AppListViewPager2;
import com.telnomex.home.MoreServiceActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.TopTextSharePopup;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.image.ImageLoader;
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
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.listener.CloudOfficeListener;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.TopTextShareListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridPageLoader;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridPageEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeCloseEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeOpenEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.TopTextShareEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.view.PaddingEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppStateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.galvonex.MixedConfig;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.base.dialog.LoadingDialogFactory;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.common.util.ViewHeightUtils;
import com.galvonex.common.ui.statusbar.StatusBarUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.context.AppContextHolder;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.erp.event.ErpRefreshEvent;
import com.galvonex.language.LanguageManager;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.logging.Logger;
import com.galvonex.portal.PortalController;
import com.galvonex.portal.PortalManager;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.ui.view.WorkbenchHeader;
import com.galvonex.utils.AsyncTaskUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebScrollListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Scroll-to-top requests from the host reach this class through ScrollToTopListener and are passed
 * on to the web page.
 */
public class WorkBenchFragment extends AbsWebHomeFragment implements ScrollToTopListener {

    /**
     * Created on the first loadWorkBenchPage that takes the loader path, then reused. Its ready
     * flag stops a second HybridManager load from starting while one is still running, and
     * onHiddenChanged reads its last loaded page.
     */
    private WorkBenchLoader workBenchLoader;
    /**
     * Stays null until the first head-data update arrives. The share-text click handler checks it
     * for null, but refreshShareText runs only after it has been set.
     */
    private HeadCaseBean headCase = null;
    /**
     * Height in dp of one row of the app pager. Two-row mode doubles it to 176 dp before the value
     * is converted to pixels.
     */
    private final int defaultAppListHeight = 88;
    /**
     * Starts at 0, which is neither 1 (single row) nor 2 (two rows), so the first updateLayoutMode
     * call always resizes the views.
     */
    private int layoutMode = 0;
    /**
     * Handles message 1 only, which asks HybridManager to check the workbench page for an update.
     * loadWorkBenchPage schedules that message and onDestroy removes it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HybridManager.getInstance().checkUpdate("101091520", null);
                // repeat every hour
                mUiHandler.removeMessages(1);
                // Any pending copy is removed first, so at most one delayed check is queued; 60 *
                // 60 * 1000 ms is one hour.
                mUiHandler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
            }
        }
    };
    /**
     * Set in onCreateView before initViews runs. initViews, the lifecycle callbacks and the bus
     * handlers all use it without a null check.
     */
    private PortalViewModel portalViewModel;

    /**
     * The same instance is registered in initViews and unregistered in onDestroyView, so Otto can
     * match the two calls.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * Does not scroll a native view. It sends SCROLL_TO_NOTIFY to the page and leaves the
     * scrolling to the page.
     */
    @Override
    public void scrollToTop() {
        getWebControl().getOperationManager().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    /**
     * Otto finds subscriber methods on this inner object, not on the fragment. Each handler below
     * reaches the fragment's views through the enclosing instance.
     */
    private class EventSubscriber {
        /**
         * Reloads the avatar at a requested size of 180 from the current user's photo URL, with a
         * default people image as the placeholder.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(AvatarChangeEvent event) {
            String avatarUrl = ImageLoader.getSizedUrl(Me.get().photoUrl, 180);
            ImageLoader.loadImage(getActivity(), avatarUrl, avatarView, R.drawable.common_img_people, false);
        }

        /**
         * Drops the event when the host activity is missing, finishing or destroyed. The destroyed
         * check runs only on SDK versions above JELLY_BEAN_MR1.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            if (getActivity() == null
                    || getActivity().isFinishing()
                    || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                return;
            }
            // A null avatarView means initViews has not run yet, and the badge has nothing to
            // attach to.
            if (event == null || avatarView == null)
                return;
            // The badge update is posted to the main-looper handler, so it runs on the UI thread
            // whatever thread posted the event.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUnreadBadge(event.mUnReadCount);
                }
            });
        }

        /**
         * After 666 ms the portal data is refreshed and the voice entry is hidden again.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(ErpRefreshEvent event) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    portalViewModel.refresh();
                    hideVoiceIntelligent();
                }
            }, 666);
        }
    }

    @Override
    protected boolean interceptBack() {
        return true;
    }

    /**
     * Sets the active drawable on the child at index and the normal drawable on every other child.
     * Every child must be an ImageView, as createIndicators makes them. An index outside the
     * range, or an empty container, leaves no indicator active.
     */
    public void selectIndicator(int index) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ImageView imageView;
            if (i == index) {
                imageView = (ImageView) indicatorContainer.getChildAt(i);
                imageView.setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                imageView = (ImageView) indicatorContainer.getChildAt(i);
                imageView.setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Only request code 10001 with RESULT_OK and a light_app_id extra is handled. The id is sent
     * to the page as an APP_BACK event, and other results go only to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("light_app_id")) {
                AppBackData appBackData = new AppBackData();
                appBackData.appId = data.getStringExtra("light_app_id");
                getWebControl().getOperationManager().onEvent(JsEvent.APP_BACK, appBackData);
            }
        }
    }

    /**
     * While the share popup is showing, back only closes it and consumes the press. Otherwise the
     * base class decides.
     */
    @Override
    public boolean onBackPressed() {
        if (topTextSharePopWindow != null && topTextSharePopWindow.isShowing() && isAdded()) {
            topTextSharePopWindow.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the light-app home as visible and records the entry time as a string of epoch
        // milliseconds.
        if (getActivity() != null) {
            LightAppStateUtils.setHomeVisible(getActivity(), true);
            LightAppStateUtils.setEnterTime(getActivity(), System.currentTimeMillis() + "");
        }
        View view = inflater.inflate(R.layout.fag_work_bench, container, false);
        // Order matters here. The view model must exist before initViews, which reads background
        // resources and the portal state from it. applyAppListVisibility and updateLayoutMode need
        // the views from initViews. start() comes last, after observeViewModel, so the observers
        // are in place when data arrives.
        portalViewModel = PortalViewModel.Companion.of(this);
        initViews(view);
        applyAppListVisibility();
        adjustTitleBarHeight(view);
        TraceUtil.trackPage("FirstPage");
        updateLayoutMode(portalViewModel.getSingleLine() ? 1 : 2);
        observeViewModel();
        portalViewModel.start();
        return view;
    }

    /**
     * Sets the title bar height to the status bar height plus the action bar height. It replaces
     * the bar's layout params with new full-width FrameLayout params, so any margins or gravity
     * from XML are lost. Failures are printed and the layout from XML is kept.
     */
    private void adjustTitleBarHeight(View view) {
        if (getActivity() == null) return;

        try {
            int height = ViewHeightUtils.getStatusBarHeight(getActivity()) + ViewHeightUtils.getActionBarHeight();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            titleBar4.setLayoutParams(layoutParams);
            titleBar4.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the hourly update check so the handler does not keep running after the fragment
        // is gone.
        mUiHandler.removeMessages(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cardUpdateObserver was added with observeForever, so it has to be removed by hand. The
        // app-list and head-data observers are tied to the fragment's lifecycle.
        portalViewModel.getCardUpdateData().removeObserver(cardUpdateObserver);
        if (topTextSharePopWindow != null && topTextSharePopWindow.isShowing() && isAdded()) {
            topTextSharePopWindow.dismiss();
        }
        // Matches the register call in initViews. Without it, the bus would keep a reference to
        // this fragment's views.
        EventBusHelper.getInstance().unregister(eventSubscriber);
        // The popup is dismissed and set to null, so showTeamSwitchTips builds a new one for the
        // next view.
        if (teamTipsPopWindow != null) {
            if (teamTipsPopWindow.isShowing()) {
                teamTipsPopWindow.dismiss();
            }
            teamTipsPopWindow = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The view model is told about the visibility change first, before the host's tab bar and
        // footer are updated.
        portalViewModel.onHiddenChanged(hidden);
        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            HomeMainFragmentActivity mainFragmentActivity = (HomeMainFragmentActivity) getActivity();
            // Passes hidden straight through: the bottom tabs are shown while this fragment is
            // hidden and hidden while it is shown.
            mainFragmentActivity.setBottomTabsVisible(hidden);
        }
        // When hidden, the footer's animation is cleared and the footer and divider are forced
        // visible. When shown again, the footer is removed only if hiddenState equals 2.
        if (getActivity() != null && getActivity() instanceof HomeTabHost) {
            HomeTabHost homeTabHost = (HomeTabHost) getActivity();
            if (hidden) {
                homeTabHost.getFooterMenuView().clearAnimation();
                homeTabHost.getFooterMenuView().setVisibility(View.VISIBLE);
                homeTabHost.showTabDivider();
            } else {
                if (hiddenState == 2) {
                    homeTabHost.getFooterMenuView().setVisibility(View.GONE);
                    homeTabHost.hideTabDivider();
                }
            }
        }
        // Runs only after the first resume, when the fragment becomes hidden and a page has
        // already loaded. The local copy of the page is read on HybridManager's worker looper, and
        // the result is handled on the main thread.
        if (this.isFirstResumed() && hidden && this.workBenchLoader != null && workBenchLoader.getLoadedPage() != null) {
            Observable.create(new ObservableOnSubscribe<HybridPageEntity>() {
                @Override
                public void subscribe(ObservableEmitter<HybridPageEntity> emitter) throws Exception {
                    emitter.onNext(HybridManager.getInstance().getLocalPage("101091520"));
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.from(HybridManager.getInstance().getWorkHandler().getLooper()))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<HybridPageEntity>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(HybridPageEntity hybridPageEntity) {
                            // Reloads only when the local page is strictly newer. For example,
                            // local version 6 against loaded version 5 triggers loadWorkBenchPage,
                            // while equal versions or a null entity do nothing. Errors are
                            // ignored.
                            if (hybridPageEntity != null && hybridPageEntity.getVersion() > workBenchLoader.getLoadedPage().getVersion()) {
                                loadWorkBenchPage();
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

    /**
     * Only forwards the resume to the view model.
     */
    @Override
    public void onResume() {
        super.onResume();
            portalViewModel.onResume();
     }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The switch-team tip is posted 800 ms after the view is created. showTeamSwitchTips checks
     * the activity state again, because it may have changed by then.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showTeamSwitchTips();
            }
        }, 800);
    }

    /**
     * Shown only in personal space and only while the activity is alive. The popup is built once
     * and reused, and it drops down from the avatar only if it is not already showing.
     */
    private void showTeamSwitchTips() {
        if (!DialogFactory.isActivityFinished(mActivity) && UserPrefs.isPersonalSpace()) {
            if (teamTipsPopWindow == null) {
                teamTipsPopWindow = new V10TipsPopWindow(mActivity, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                teamTipsPopWindow.setTitle(getString(R.string.pop_tips_text_switch_team));
                teamTipsPopWindow.setOffset(0);
            }
            if (avatarView != null && !teamTipsPopWindow.isShowing()) {
                teamTipsPopWindow.showAsDropDown(avatarView, 0, 0);
            }
        }
    }

    /**
     * Created lazily by showTeamSwitchTips and cleared in onDestroyView.
     */
    private V10TipsPopWindow teamTipsPopWindow;

    /**
     * Created on the first unread event and bound to the avatar. Later events only change its
     * number.
     */
    private Badge badgeView;

    private View appStoreBtn;
    private LinearLayout indicatorContainer;
    private View voiceIntelligentView;
    private LottieAnimationView voiceAnimationView;

    private TopTextSharePopup topTextSharePopWindow;
    private SmartRefreshLayout refreshLayout;

    private WorkbenchHeader header;

    private LinearLayout shareTextContainer;
    private View shareTextTouchView;
    private TextView shareText1, shareText2;
    private ImageView timeShapeBg;
    private ImageView timeShapeBg2;
    private ImageView timeBg;
    private ImageView titleBarBgView;
    private RelativeLayout timeBgContainer;
    private LottieAnimationView waveAnimationView;
    private View maskView, maskView2;

    private FrameLayout translationContainer;
    private WorkBenchTextContainerFrameLayout textContainer;
    private ViewPager appListPager;
    private AppListViewPager2 appListView;
    private FrameLayout mainContentContainer;

    private ImageView avatarView;
    private FrameLayout animationContainer;
    private View appListContainer;
    /**
     * Set only by applyAppListVisibility. When true, paddingProvider reports 194 for the page's
     * top padding, whatever the layout mode.
     */
    private boolean isAppListHidden;

    /**
     * Read by onHiddenChanged when the fragment is shown again; only the value 2 hides the footer.
     */
    private int hiddenState = 0;


    /**
     * The feature config defaults to showing the list. When it is turned off, the list container
     * is removed from layout and both time backgrounds are given a fixed height of 200 dp.
     */
    private void applyAppListVisibility() {
        boolean isShowAppList = FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true);
        if (!isShowAppList) {
            isAppListHidden = true;
            appListContainer.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(mActivity, 200f));
            timeShapeBg.setLayoutParams(layoutParams);
            timeBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Mode 1 is a single row and mode 2 is two rows. Mode 2 gives the second mask 134 dp and the
     * pager 176 dp, mode 1 gives 46 dp and 88 dp. The page then receives
     * WORK_BENCH_COMMON_APP_CHANGE, and from then on paddingProvider answers 400 or 312 to match
     * the new mode. Calling it again with the current mode does nothing.
     */
    private void updateLayoutMode(int mode) {
        if (layoutMode != mode) {
            layoutMode = mode;
            int height = layoutMode == 2 ? 134 : 46;
            ViewGroup.LayoutParams params = maskView2.getLayoutParams();
            params.height = ScreenUtils.dip2px(MelvenixApplication.getContext(), height);
            maskView2.setLayoutParams(params);

            params = appListPager.getLayoutParams();
            height = layoutMode == 2 ? defaultAppListHeight * 2 : defaultAppListHeight;
            params.height = ScreenUtils.dip2px(MelvenixApplication.getContext(), height);
            appListPager.setLayoutParams(params);
            getWebControl().getOperationManager().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
        }
    }

    /**
     * Does nothing while the fragment is detached. The first call binds a QBadgeView to the avatar
     * in the fragment's view, at the top end, with 4-dp padding and no shadow; later calls only
     * change the number. The drag-state listener is empty.
     */
    private void updateUnreadBadge(int count) {
        if (getActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity()).bindTarget(getView().findViewById(R.id.iv_avatar))
                    .setBadgeBackgroundColor(ContextCompat.getColor(getActivity(), R.color.fc31)).setBadgePadding(4.0f, true).setBadgeNumber(count)
                    .setBadgeGravity(Gravity.TOP | Gravity.END).setShowShadow(false)
                    .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                        }
                    });
        } else {
            badgeView.setBadgeNumber(count);
        }
    }

    /**
     * Clears the old dots and adds count square ImageViews, each sized to the intrinsic width of
     * the normal indicator drawable with 1.5 dp of margin on each side. A count of 0 leaves the
     * row empty. The new dots have no image until selectIndicator runs.
     */
    private void createIndicators(int count) {
        if (getActivity() == null) {
            return;
        }
        indicatorContainer.removeAllViews();
        int indicatorSize = getActivity().getResources()
                .getDrawable(R.drawable.icon_common_app_indicator_normal).getIntrinsicWidth();
        ImageView[] indicators = new ImageView[count];
        for (int i = 0; i < count; i++) {
            indicators[i] = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            params.setMargins(ScreenUtils.dip2px(getContext(), 1.5f), 0, ScreenUtils.dip2px(getContext(), 1.5f), 0);
            indicators[i].setLayoutParams(params);
            indicatorContainer.addView(indicators[i]);
        }
    }

    /**
     * Opening the cloud office sets the unread-count flag and shows the host's bottom tabs.
     * Closing it clears the flag and hides them.
     */
    private CloudOfficeListener cloudOfficeListener = new CloudOfficeListener() {
        @Override
        public void onCloudOfficeClosed() {
            TeamSettings.setSpWorkBenchUnreadCount(false);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                HomeMainFragmentActivity mainFragmentActivity = (HomeMainFragmentActivity) getActivity();
                mainFragmentActivity.setBottomTabsVisible(false);
            }
        }

        @Override
        public void onCloudOfficeOpened() {
            TeamSettings.setSpWorkBenchUnreadCount(true);
            if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
                HomeMainFragmentActivity mainFragmentActivity = (HomeMainFragmentActivity) getActivity();
                mainFragmentActivity.setBottomTabsVisible(true);
            }
        }
    };

    /**
     * Touches on the native text overlay are passed to the web view, so the page still gets
     * gestures that start on the overlay. The scroll callbacks are not used.
     */
    private WorkBenchTextContainerFrameLayout.TextContainerListener textContainerListener = new WorkBenchTextContainerFrameLayout.TextContainerListener() {
        @Override
        public void onTouchEvent(MotionEvent ev) {
            webView.dispatchTouchEvent(ev);
        }

        @Override
        public void onScrollStart() {

        }

        @Override
        public void onScrollEnd() {

        }

        @Override
        public void onScroll(float y) {

        }
    };

    /**
     * The time backgrounds and the greeting move up by flowText pixels while the header is moving.
     * On finish, pull-to-refresh is turned back on only when the offset has returned to 0.
     */
    private WorkbenchHeader.HeaderScrollListener headerListener = new WorkbenchHeader.HeaderScrollListener() {
        @Override
        public void onHeaderMoving(float overlapY, int flowText, int todayOpht, int plainText) {
            timeShapeBg.setTranslationY(-flowText);
            timeBg.setTranslationY(-flowText);
            shareTextContainer.setTranslationY(-flowText);
        }

        @Override
        public void onHeaderFinish(float minY, int flowText, int todayOpht, int plainText) {
            timeShapeBg.setTranslationY(-flowText);
            timeBg.setTranslationY(-flowText);
            shareTextContainer.setTranslationY(-flowText);
            if (flowText == 0) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }
        }
    };

    /**
     * PortalController sees the offset first. If it intercepts, the native layers are not touched.
     * The scrollX value received here is what processScroll uses as the vertical offset.
     */
    private WebScrollListener webScrollListener = new WebScrollListener() {
        @Override
        public void onScrollChanged(int scrollX, int scrollY, int clampedX, int clampedY, int clampedYInfo) {
            if (portalController.interceptScroll(scrollX)) {
                return;
            }
            processScroll(scrollX);
        }
    };

    /**
     * Applies one vertical offset to the whole native overlay. The text container scrolls to it,
     * and the translation and animation containers move up by it. The title bar background fades
     * in across maxHeaderHeight and the greeting fades out across minHeaderHeight. For example, at
     * a density of 3 those are 378 px and 132 px; an offset of 66 gives a title alpha of about
     * 0.17 and a greeting alpha of 0.5, and an offset of 189 gives 0.5 and 0.
     */
    private void processScroll(int scrollX) {
        Logger.d("WorkBenchFragment", "processScroll: "+ scrollX);

        if (textContainer != null) {
            textContainer.setScrollY(scrollX);
        }
        translationContainer.setTranslationY(-scrollX);
        animationContainer.setTranslationY(-scrollX);

        // Pull-to-refresh works only at the very top and only while the portal is closed.
        if (scrollX > 0 || portalController.isPortalOpened()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        } else {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        }

        if (maxHeaderHeight - Math.abs(scrollX) > 0) {
            titleBarBgView.setAlpha(1 - ((maxHeaderHeight - Math.abs(scrollX)) * 1.0f / maxHeaderHeight));
        } else {
            titleBarBgView.setAlpha(1f);
        }

        // Once the greeting is fully faded, its touch area stops taking clicks, and any wave
        // animation that is still playing is cancelled and hidden.
        if (minHeaderHeight - Math.abs(scrollX) > 0) {
            shareTextContainer.setAlpha((minHeaderHeight - Math.abs(scrollX)) * 1.0f / minHeaderHeight);
            shareTextTouchView.setClickable(true);
        } else {
            shareTextContainer.setAlpha(0f);
            shareTextTouchView.setClickable(false);
            if (waveAnimationView.isAnimating()) {
                waveAnimationView.cancelAnimation();
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }
        }

        // At an offset of exactly 0 the resting state is set directly: the greeting is opaque and
        // clickable and the title bar background is transparent.
        if (scrollX == 0) {
            shareTextContainer.setAlpha(1f);
            shareTextTouchView.setClickable(true);
            titleBarBgView.setAlpha(0f);
        }
    }

    /**
     * Both thresholds are converted from dp to pixels when the fragment is constructed, using the
     * application context.
     */
    final float minHeaderHeight = ScreenUtils.dip2px(MelvenixApplication.getContext(), 44);
    final float maxHeaderHeight = ScreenUtils.dip2px(MelvenixApplication.getContext(), 126);
    private boolean sharePopDismissed = false;
    /**
     * The popup is built once, with the height of the activity's drawer_layout, and clipping is
     * turned off so it can cover the full window. Each share rebinds the image, the data, the
     * "from" label and the dismiss listener. It is shown at the left edge, at the drawer's top on
     * screen, only when it is not already showing.
     */
    private TopTextShareListener topTextShareListener = new TopTextShareListener() {
        @Override
        public void onShare(TopTextShareData data) {

            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (topTextSharePopWindow == null) {

                    int h = getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getHeight();
                    topTextSharePopWindow = new TopTextSharePopup(getActivity(), FrameLayout.LayoutParams.MATCH_PARENT, h);
                    topTextSharePopWindow.setClippingEnabled(false);
                }
                topTextSharePopWindow.showImage(data.imageUrl);
                topTextSharePopWindow.bind(data);
                // The label is the top_text_share_from string followed by the workspace title from
                // getCloudHubTitle.
                topTextSharePopWindow.setFromText(DeviceUtils.getStringById(R.string.top_text_share_from) + getCloudHubTitle());
                topTextSharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The flag makes the first dismissal in the fragment's lifetime end the
                        // screen's loading dialog (nothing loads after the popup to end one shown here).
                        if (!sharePopDismissed) {
                            sharePopDismissed = true;
                            LoadingDialogFactory.get(getActivity()).dismiss();
                        }
                    }
                });
                if (!topTextSharePopWindow.isShowing()) {
                    int[] location = new int[2];
                    getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getLocationOnScreen(location);
                    int l = location[0];
                    int t = location[1];
                    topTextSharePopWindow.showAtLocation((View) getActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout), Gravity.TOP | Gravity.LEFT, 0, t);
                }
            }
        }
    };
    private PortalController portalController;
    private SampleWebView webView;
    private RelativeLayout titleBar4;
    /**
     * Each CloudWorkUpdateEvent from the view model is sent to the page as CARD_UPDATE. It is
     * added with observeForever in observeViewModel and removed in onDestroyView.
     */
    private ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent> cardUpdateObserver = new ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent>() {
        protected void onCardUpdated(@NonNull CloudWorkUpdateEvent result) {
            getWebControl().getOperationManager().onEvent(JsEvent.CARD_UPDATE, result);
        }

        @Override
        protected void onValueChanged(@NonNull CloudWorkUpdateEvent event) {
            onCardUpdated(event);
        }
    };


    /**
     * Returns the plain cloud_hub string unless the language is Chinese. In Chinese, the title is
     * a person part followed by a suffix. The person part becomes the user's name only in team
     * space and only when that name differs from the default phone. The suffix uses title_3 plus
     * the appTabName team setting when the build is not mixed and that setting is non-empty.
     */
    private String getCloudHubTitle() {
        String cloudHubTitle = DeviceUtils.getStringById(R.string.cloud_hub);

        String person = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_1);
        if (!UserPrefs.isPersonalSpace() && !Me.get().name.equals(Me.get().defaultPhone))
            person = Me.get().name;
        String cloudhub = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_2);
        if (!MixedConfig.isMixed() && !TextUtils.isEmpty(TeamSettings.getString("appTabName"))) {
            cloudhub = DeviceUtils.getStringById(R.string.work_bench_cloudhub_title_3) + TeamSettings.getString("appTabName");
        }
        if (LanguageManager.isChineseLanguage()) {
            cloudHubTitle = person + cloudhub;
        }
        return cloudHubTitle;
    }

    /**
     * With the template cache on and a cached URL whose first value is TRUE, the URL is loaded
     * straight into the web view, with #/intro added in personal space. Otherwise the work goes to
     * WorkBenchLoader, as in the branch below where the cache is off. Both paths then restart the
     * hourly update check.
     */
    private void loadWorkBenchPage() {
        Pair<Boolean, String> urlPair;
        if (FeatureSwitchUtil.isTemplateCacheEnabled()) {
            urlPair = TemplateCacheManager.getCachedUrl("101091520");
            if (urlPair != null && urlPair.first == Boolean.TRUE) {
                getWebControl().getWebView().loadUrl(urlPair.second + (UserPrefs.isPersonalSpace() ? "#/intro" : ""));
            } else {
                if (workBenchLoader == null) {
                    // The #/intro suffix is fixed when the loader is created. A later switch of
                    // space does not change it for this loader.
                    workBenchLoader = new WorkBenchLoader(getWebControl().getHybridCallback(), UserPrefs.isPersonalSpace() ? "#/intro" : "");
                }
                // The ready flag is cleared before loading and set again by onLoadSuccess or
                // onLoadFailed. A call made while a load is still running does not start a second
                // one.
                if (workBenchLoader.isReady()) {
                    workBenchLoader.setReady(false);
                    Logger.d("WorkBenchFragment", "loadWorkBench: setup 111");
                    HybridManager.getInstance().load("101091520", workBenchLoader, true);
                }
            }
        } else {
            if (workBenchLoader == null) {
                workBenchLoader = new WorkBenchLoader(getWebControl().getHybridCallback(), UserPrefs.isPersonalSpace() ? "#/intro" : "");
            }
            if (workBenchLoader.isReady()) {
                workBenchLoader.setReady(false);
                Logger.d("WorkBenchFragment", "loadWorkBench: setup 222");
                HybridManager.getInstance().load("101091520", workBenchLoader, true);
            }
        }
        mUiHandler.removeMessages(1);
        mUiHandler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
    }

    /**
     * Answers the page's PaddingEvent queries in dp. With the portal header hidden, it returns the
     * title bar height converted from pixels. With the header shown, it returns 194 when the app
     * list is hidden, otherwise 400 for two rows and 312 for one row.
     */
    private PaddingProvider paddingProvider = new PaddingProvider() {
        @Override
        public int getPaddingTop() {
            if (!portalController.isShowHeader()) {
                return ScreenUtils.px2dip(MelvenixApplication.getContext(), titleBar4.getHeight());
            } else {
                if (isAppListHidden) return 194;
                return layoutMode == 2 ? 400 : 312;
            }
        }
    };

    /**
     * Dispatches by view id and ignores clicks while the fragment has no activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.v_share_text_touch:
                    // A non-empty soulUrl wins and is opened as a link. Otherwise the greeting is
                    // shared through the same listener the page uses. Unlike refreshShareText, the
                    // full name replaces the first placeholder form found, XX before xx. For
                    // example, "Hi XX\nGo" becomes the lines "Hi <name>" and "Go". With no
                    // content, no popup opens.
                    if (headCase != null && !TextUtils.isEmpty(headCase.soulUrl)) {
                        AppLinkUtils.openLink(getActivity(), headCase.soulUrl, null);
                    } else {
                        TopTextShareData data = new TopTextShareData();
                        if (headCase != null && headCase.content != null) {
                            String youName = Me.get().name;
                            String scContent = headCase.content.content;
                            if (!TextUtils.isEmpty(scContent)) {
                                if (scContent.contains("XX")) {
                                    scContent = scContent.replace("XX", youName);
                                } else if (scContent.contains("xx")) {
                                    scContent = scContent.replace("xx", youName);
                                }
                                String[] split = scContent.split("\n");
                                data.text = split;
                            }
                            data.imageUrl = headCase.bgUrl;
                            topTextShareListener.onShare(data);
                        }
                    }
                    break;
                case R.id.iv_app_store:
                    // The app store button opens MoreServiceActivity as a new task.
                    ActivityNavigator.startActivityNewTask(getActivity(), MoreServiceActivity.class);
                    break;
                case R.id.iv_avatar:
                    // The avatar refreshes the drawer only when the host is a
                    // HomeMainFragmentActivity.
                    if (getActivity() instanceof HomeMainFragmentActivity) {
                        HomeMainFragmentActivity activity = (HomeMainFragmentActivity) getActivity();
                        activity.refreshDrawer();
                    }
                    break;
                case R.id.rl_voice_intelligent:
                    AssistantActivity.start(mActivity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The app-list and head-data observers are tied to this fragment's lifecycle. The card-update
     * observer is added with observeForever.
     */
    private void observeViewModel() {
        portalViewModel.getAppListData().observe(this, new ThreadMutableLiveData.EntityObserver<PortalViewModel.PortalListData>() {
            protected void onListChanged(@NonNull PortalViewModel.PortalListData result) {
                updateLayoutMode(result.getSingleLine() ? 1 : 2);
                // One indicator is made for each entry of getApps(), and the pager's current page
                // is marked. With one entry or none, the indicator row stays empty. The adapter
                // gets the list afterwards.
                if (result.getApps().size() > 1) {
                    createIndicators(result.getApps().size());
                    selectIndicator(appListPager.getCurrentItem());
                } else {
                    createIndicators(0);
                }
                appListView.setData(result.getApps());
                appListView.notifyDataSetChanged();
            }

            @Override
            protected void onValueChanged(@NonNull PortalViewModel.PortalListData event) {
                onListChanged(event);
            }
        });
        portalViewModel.getHeadData().observeNonNull(this, new ThreadMutableLiveData.NonNullObserver<PortalViewModel.PortalHeadData>() {
            public void onHeadDataChanged(@NonNull PortalViewModel.PortalHeadData headData) {
                headCase = headData.getHeadCase();
                Logger.d("WorkBenchFragment", "onChanged: "+ headCase.isCrossDay());
                // With no bgImg, both time shapes and both time backgrounds use resources chosen
                // by the view model. With an image, Glide fills both shape views when it is ready,
                // and the two backgrounds become transparent.
                if (TextUtils.isEmpty(headCase.bgImg)) {
                    timeShapeBg.setImageResource(headData.getTimeShapeBgRes());
                    timeShapeBg2.setImageResource(headData.getTimeShapeBgRes());
                    timeBg.setBackgroundResource(headData.getTimeBgRes());
                    timeBgContainer.setBackgroundResource(headData.getTimeBgRes());
                } else {
                    Glide.with(getContext())
                            .load(headCase.bgImg)
                            .into(new com.bumptech.glide.request.target.SimpleTarget<android.graphics.drawable.Drawable>() {
                                @Override
                                public void onResourceReady(android.graphics.drawable.Drawable resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.drawable.Drawable> transition) {
                                    timeShapeBg2.setImageDrawable(resource);
                                    timeShapeBg.setImageDrawable(resource);
                                }
                            });
                    timeBg.setBackgroundColor(Color.TRANSPARENT);
                    timeBgContainer.setBackgroundColor(Color.TRANSPARENT);
                }
                // Refreshing the greeting also replays the wave animation on every head-data
                // change.
                refreshShareText();
            }

            @Override
            public void onChanged(@NonNull PortalViewModel.PortalHeadData headData) {
                onHeadDataChanged(headData);
            }
        });
        portalViewModel.getCardUpdateData().observeForever(cardUpdateObserver);
    }

    /**
     * Called during initViews and after each ERP refresh event.
     */
    private void hideVoiceIntelligent()
    {
        voiceIntelligentView.setVisibility(View.GONE);
    }

    /**
     * Picks the animation by local hour: 6–9, 10–13, 14–17, and everything else, which is 18
     * through 5. For example, 05:30 gives workbench_time_18_6.json and 10:00 gives
     * workbench_time_10_14.json.
     */
    private String getTimeAnimationFileName() {
        Date date = new Date();
        if (date.getHours() >= 6 && date.getHours() < 10) {
            return "workbench_time_6_10.json";
        } else if (date.getHours() >= 10 && date.getHours() < 14) {
            return "workbench_time_10_14.json";
        } else if (date.getHours() >= 14 && date.getHours() < 18) {
            return "workbench_time_14_18.json";
        } else {
            return "workbench_time_18_6.json";
        }
    }

    /**
     * Any running playback is cancelled first. Earlier end listeners are removed before a new one
     * is added, so only one is attached to this view.
     */
    private void playWaveAnimation() {
        if (waveAnimationView.isAnimating()) {
            waveAnimationView.cancelAnimation();
        }
        waveAnimationView.setVisibility(View.VISIBLE);
        // Lottie looks up the images used by the animation JSON under images/ in the assets.
        waveAnimationView.setImageAssetsFolder("images/");
        waveAnimationView.setAnimation(getTimeAnimationFileName());
        // The animation plays once, and the end listener added below then hides the view.
        waveAnimationView.loop(false);
        waveAnimationView.removeAllAnimatorListeners();
        waveAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.d("WorkBenchFragment", "onAnimationEnd: ");
                waveAnimationView.clearAnimation();
                waveAnimationView.setVisibility(View.GONE);
            }
        });
        waveAnimationView.playAnimation();
    }

    /**
     * The wave plays even when the header has no content, and the texts are left unchanged in that
     * case. A name containing Chinese characters is shortened to its last two characters when it
     * is at least 3 long, and to its last character when it is exactly 2 long. Other names are
     * used whole.
     */
    private void refreshShareText() {
        playWaveAnimation();
        if (headCase.content != null) {
            String name = Me.get().name;
            if (!TextUtils.isEmpty(name) && StringUtils.containsChinese(name)) {
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2, name.length());
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1, name.length());
                }
            }
            if (!TextUtils.isEmpty(headCase.content.content)) {
                String content = headCase.content.content;
                // Only one placeholder form is replaced. If "XX" is present, any lowercase "xx"
                // stays as it is.
                if (content.contains("XX")) {
                    content = content.replace("XX", name);
                } else if (content.contains("xx")) {
                    content = content.replace("xx", name);
                }
                // Only the first two lines are shown. For example, "a\nb\nc" shows "a" and "b" and
                // drops "c".
                if (content.contains("\n")) {
                    shareText2.setVisibility(View.VISIBLE);
                    String[] split = content.split("\n");
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        highlightKeyword(shareText1, split[0], headCase.highlightKey);
                        if (split.length > 1) {
                            highlightKeyword(shareText2, split[1], headCase.highlightKey);
                        }
                    } else {
                        shareText1.setText(split[0]);
                        if (split.length > 1) {
                            shareText2.setText(split[1]);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(headCase.highlightKey)) {
                        highlightKeyword(shareText1, content, headCase.highlightKey);
                    } else {
                        shareText1.setText(content);
                    }
                    shareText2.setVisibility(View.GONE);
                }
            } else {
                // Empty content clears both lines but does not change shareText2's visibility.
                shareText1.setText("");
                shareText2.setText("");
            }
        }
    }

    /**
     * Underlines only the first match. For example, content "good morning" with the keyword
     * "morning" gives start 5 and an underline over characters 5 to 12. With no match, the plain
     * text is set.
     */
    private void highlightKeyword(TextView textView, String content, String keyword) {
        int start;
        if ((start = content.indexOf(keyword)) != -1) {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new UnderlineSpan(), start, start + keyword.length(), 0);
            textView.setText(spannableString);
        } else {
            textView.setText(content);
        }
    }

    /**
     * Order matters. The views are found first, setupWebController must run before getWebControl,
     * and PortalController needs the text container, the title background and the view model. The
     * listeners and the bus are registered before the first page load at the end.
     */
    private void initViews(View view) {
        // On API 23 and above, the fullscreen layout flag is added to the existing flags so the
        // content is laid out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            int uiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            getActivity().getWindow().getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        appStoreBtn = view.findViewById(R.id.iv_app_store);
        appStoreBtn.setOnClickListener(clickListener);
        appListContainer = view.findViewById(R.id.fr_app_list);

        // The isNeedHideForTab argument hides the app store button.
        if (getArguments() != null && getArguments().getBoolean("isNeedHideForTab")) {
            appStoreBtn.setVisibility(View.GONE);
        }

        voiceIntelligentView = view.findViewById(R.id.rl_voice_intelligent);
        voiceAnimationView = view.findViewById(R.id.lav_voice_intelligent);
        hideVoiceIntelligent();
        avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(clickListener);

        shareTextContainer = (LinearLayout) view.findViewById(R.id.rl_share_text);
        shareTextTouchView = view.findViewById(R.id.v_share_text_touch);
        shareTextTouchView.setOnClickListener(clickListener);
        shareText1 = (TextView) view.findViewById(R.id.tv_share_text1);
        shareText2 = (TextView) view.findViewById(R.id.tv_share_text2);
        titleBarBgView = view.findViewById(R.id.iv_title_bar_bg);

        animationContainer = (FrameLayout) view.findViewById(R.id.fl_animation_view);

        indicatorContainer = (LinearLayout) view.findViewById(R.id.ll_view_pager_indicator);

        // Starts with an empty indicator row, so selectIndicator(0) has nothing to mark until the
        // app list arrives.
        createIndicators(0);
        selectIndicator(0);

        titleBar4 = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        // The empty listener makes the title bar clickable, so taps inside it are consumed and do
        // not reach the views behind it.
        titleBar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl_refresh);
        // A pull does not fetch anything. It ends the refresh at once as a success and replays the
        // wave. The header height of 0 and the disabled load-more leave only the over-scroll drag.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(0, true);
                playWaveAnimation();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setHeaderHeight(0f);
        refreshLayout.setEnableLoadMore(false);

        header = (WorkbenchHeader) view.findViewById(R.id.ch_header);

        translationContainer = (FrameLayout) view.findViewById(R.id.fl_translation);
        textContainer = (WorkBenchTextContainerFrameLayout) view.findViewById(R.id.fl_text_container);
        textContainer.setListener(textContainerListener);
        header.setHeardListener(headerListener);
        appListPager = (ViewPager) view.findViewById(R.id.vp_app_list);
        // Keeps the indicator row in step with the selected pager page.
        appListPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter starts empty. The app-list observer fills it and calls notifyDataSetChanged.
        appListView = new AppListViewPager2(getActivity());
        appListPager.setAdapter(appListView);
        mainContentContainer = (FrameLayout) view.findViewById(R.id.fl_main_content);
        timeBg = (ImageView) view.findViewById(R.id.rl_time_bg);
        timeBgContainer = (RelativeLayout) view.findViewById(R.id.rl_time_bg2);
        timeShapeBg = (ImageView) view.findViewById(R.id.rl_time_shape_bg);
        timeShapeBg2 = (ImageView) view.findViewById(R.id.rl_time_shape_bg2);

        waveAnimationView = (LottieAnimationView) view.findViewById(R.id.lav_wave);

        maskView = view.findViewById(R.id.v_mask);
        maskView2 = view.findViewById(R.id.v_mask2);

        webView = view.findViewById(R.id.swv_webview);
        // Binds the web view to the fixed app id that loadWorkBenchPage and the hourly check also
        // use.
        setupWebController(webView, "101091520");
        WebControl webControl = getWebControl();
        // PortalController's callbacks map to this fragment's actions. A reload goes through the
        // loader's last successful page. Opening an app turns refresh off before loading. A scroll
        // goes to processScroll. The title height is read from the bar.
        portalController = new PortalController(getActivity(), view, webControl.getOperationManager(), textContainer, titleBarBgView, new PortalController.PortalCallback() {
            @Override
            public void onReload(PortalBean portalBean) {
                // Before the first load there is no loader, so a reload request is ignored.
                if (workBenchLoader != null) {
                    workBenchLoader.reload();
                }
            }

            @Override
            public void onOpenApp(PortalBean portalBean) {
                refreshLayout.setEnableOverScrollDrag(false);
                refreshLayout.setEnableRefresh(false);
                getWebController().loadAppOrUrl(portalBean.appId, portalBean.thirdUrl);
            }

            @Override
            public void onHide(PortalBean portalBean) {

            }

            @Override
            public void onScroll(int scrollY) {
                processScroll(scrollY);
            }

            @Override
            public int getTitleBarHeight() {
                return titleBar4.getHeight();
            }
        }, portalViewModel, webView);
        // Page scrolls now go through webScrollListener. The portal list, the header and the saved
        // portal state are given to the operation manager before any page event arrives.
        webControl.setWebViewScrollChangedListener(webScrollListener);
        webControl.getOperationManager().initPortal(portalController.getPortalList(), portalController.getPortalHeader(), portalViewModel.getPortalState());
        // The same cloudOfficeListener handles both open and close events. Share and padding
        // requests from the page go to the listener and provider fields above.
        webControl.getOperationManager().registerListener(CloudOfficeOpenEvent.class, cloudOfficeListener);
        webControl.getOperationManager().registerListener(CloudOfficeCloseEvent.class, cloudOfficeListener);
        webControl.getOperationManager().registerListener(TopTextShareEvent.class, topTextShareListener);
        webControl.getOperationManager().registerListener(PaddingEvent.class, paddingProvider);
        EventBusHelper.getInstance().register(eventSubscriber);

        // The unread-count flag starts cleared, matching a closed cloud office.
        TeamSettings.setSpWorkBenchUnreadCount(false);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            FrameLayout.LayoutParams mainContentContainerLayoutParams = (FrameLayout.LayoutParams) mainContentContainer.getLayoutParams();
            // pull the content up under the status bar
            mainContentContainerLayoutParams.setMargins(0, -StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        }

        // Resource backgrounds from the view model are shown until the first head-data update,
        // which may replace them with a remote image.
        int bgRes = portalViewModel.getTimeShapeBgRes();
        timeShapeBg.setImageResource(bgRes);
        timeShapeBg2.setImageResource(bgRes);
        bgRes = portalViewModel.getTimeBgRes();
        timeBg.setBackgroundResource(bgRes);
        timeBgContainer.setBackgroundResource(bgRes);

        // The greeting stays blank until head data arrives.
        shareText1.setText("");
        shareText2.setText("");
        String userPhoto = Me.get().photoUrl;
        String avatarUrl = ImageLoader.getSizedUrl(userPhoto, 180);
        ImageLoader.loadImage(getActivity(), avatarUrl, avatarView, R.drawable.common_img_people, false);

        // Entry animations play when the launching intent's LOGIN_PALY_ANIMATION extra is true,
        // and also when the extra is absent, since the default is true. The indicator row is kept
        // invisible while the app list animates in.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {
            Animation appStoreAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation shareTextContentAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation avatarAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);
            Animation appListAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            Animation whiteMaskAnim = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);
            Animation whiteMaskAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask);

            appStoreBtn.startAnimation(appStoreAnim);
            view.findViewById(R.id.rl_avatar_and_checkin).startAnimation(avatarAnim);
            maskView.startAnimation(whiteMaskAnim);
            maskView2.startAnimation(whiteMaskAnim2);
            shareTextContainer.startAnimation(shareTextContentAnim);
            appListPager.startAnimation(appListAnim);
            appListAnim.setAnimationListener(new Animation.AnimationListener() {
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
        // In this class, the only code that dismisses this loading dialog is the first share-popup
        // dismissal.
        LoadingDialogFactory.create(getActivity()).show();

        // After removeForwardPortal finishes in the background, the page is loaded again. The
        // direct call right after this starts a load at once. On the loader path, the second call
        // starts only if the first has already finished. On the template-cache path, the URL is
        // loaded on both calls.
        AsyncTaskUtils.runAsync(new ObservableOnSubscribe<Boolean>() {
                             @Override
                             public void subscribe(@NonNull ObservableEmitter<Boolean> observableEmitter) throws Exception {
                                 PortalManager.INSTANCE.removeForwardPortal(AppContextHolder.getContext());
                                 observableEmitter.onNext(true);
                                 observableEmitter.onComplete();
                             }
                         },
                new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        loadWorkBenchPage();
                    }
                });
        loadWorkBenchPage();
    }

    /**
     * Adds a ready flag and remembers the last successfully loaded page. Both are read by
     * loadWorkBenchPage, by onHiddenChanged and by the portal reload callback.
     */
    private class WorkBenchLoader extends HybridPageLoader {
        private boolean ready = true;
        /**
         * Stays null until the first success. A failed load keeps the previous value.
         */
        private HybridPageInfo loadedPage;

        public WorkBenchLoader(HybridPageLoader.HybridLoadListener listener, String subUrl) {
            super(listener, subUrl);
        }

        public HybridPageInfo getLoadedPage() {
            return loadedPage;
        }

        public boolean isReady() {
            return ready;
        }

        /**
         * The flag is set again after a failure so the next loadWorkBenchPage can retry.
         */
        @Override
        public void onLoadFailed(int errorCode, String errorMessage, HybridPageInfo localPage) {
            super.onLoadFailed(errorCode, errorMessage, localPage);
            ready = true;
        }

        @Override
        public void onLoadSuccess(HybridPageInfo page) {
            super.onLoadSuccess(page);
            loadedPage = page;
            ready = true;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        /**
         * Loads the first-load URL of the last successful page again, without going through
         * HybridManager. It does nothing before any load has succeeded.
         */
        public void reload() {
            Logger.d("WorkBenchFragment", "reload: ");
            if (loadedPage != null)
                loadUrl(loadedPage.getFirstLoadUrl());
        }


    }
}
