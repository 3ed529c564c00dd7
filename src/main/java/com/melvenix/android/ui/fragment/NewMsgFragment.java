/*
 * Shows a conversation list driven by a cursor loader over local message data, with a mode number
 * (showType) that decides which headers, menus, filters and background jobs are switched on. The
 * lifecycle order matters: newInstance and the setters fix showType, publicId and the network id
 * first; onCreateView builds the list, its header views and messageDataHelper; onActivityCreated
 * then starts loader 0, whose onCreateLoader depends on that helper. Each loaded cursor goes
 * through onLoadFinished into groupCursorAdapter, and a background recount of unread totals
 * follows. Long-press menus, event-bus handlers and network broadcasts write to the local store or
 * restart the loader, and the list refreshes from there. In mode 3, PublicGroupFetcher and
 * scheduleFetch run a repeating public-account sync every 15000 ms.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;
import com.telnomex.todo.TodoUnreadNumFetcher;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.ShortcutMenuPopup;
import com.melvenix.android.dao.AdDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.AdPrefs;
import com.melvenix.android.data.team.AppPreferences;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.event.RefreshMsgEvent;
import com.melvenix.android.event.UserWorkStatusEvent;
import com.melvenix.android.event.extfriend.ExtFriendCountEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.service.RemoteSyncManager;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.ListPositionHelper;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.itemView.TodoNoticeView;
import com.melvenix.android.ui.nondisturb.NonDisturbView;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.AdLoader;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.android.util.ScheduledFetcher;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupDeleteRequest;
import com.dornemex.eas.eclite.message.GroupDeleteResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.GroupStatusRequest;
import com.dornemex.eas.eclite.message.GroupStatusResponse;
import com.dornemex.eas.eclite.message.GroupTopRequest;
import com.dornemex.eas.eclite.message.GroupTopResponse;
import com.dornemex.eas.eclite.message.openserver.NetworkGroupsRequest;
import com.dornemex.eas.eclite.message.openserver.NetworkGroupsResponse;
import com.dornemex.eas.eclite.message.publicgroup.PublicGroupListResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.poll.PollListener;
import com.dornemex.eas.eclite.poll.PollManager;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.FileNavigator;
import com.dornemex.eas.eclite.ui.widget.ToolbarTouchListener;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.galvonex.statistics.AdStatistics;
import com.galvonex.common.util.ExecutorFactory;
import com.galvonex.contact.CommonInviteActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.im.GroupConcernApi;
import com.galvonex.im.ImRefreshEvent;
import com.galvonex.im.event.ConcernChangeEvent;
import com.galvonex.im.forceTopPub.ForceTopPubHelper;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.im.group.PersonDetailLoader;
import com.galvonex.im.group.event.GroupReinitEvent;
import com.galvonex.im.group.filter.GroupFilterHelper;
import com.galvonex.im.group.filter.GroupFilterPopup;
import com.galvonex.im.group.filter.GroupFilterUtils;
import com.galvonex.im.group.filter.event.ClassifyChangeEvent;
import com.galvonex.im.group.filter.event.ClassifyTypeChangeEvent;
import com.galvonex.im.group.filter.event.MarkReadEvent;
import com.galvonex.im.group.view.YZJListView;
import com.galvonex.im.group.view.YZJRelativeLayout;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.core.ReceivingStatusChangeEvent;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.banner.MeetingBannerViewModel;
import com.galvonex.meeting.common.widget.MeetingBannerView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.permission.PermissionUtils;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.launcher.SearchLauncher;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.activity.focuspush.FocusPushDialogFactory;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.FocusPushSettingActivity;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.dialog.FocusPushDialog;
import com.galvonex.ui.adapter.GroupItemMapper;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupHolder;
import com.galvonex.ui.titlebar.TitleBarHelper;
import com.galvonex.ui.view.PullToShowMsgClassHeader;
import com.galvonex.utils.AdHelper;
import com.galvonex.utils.ChatStarter;
import com.galvonex.utils.LayoutUtils;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that is also the loader callback for its own cursor and the receiver of the to-do
 * unread count. Most behaviour branches on showType, so one instance only ever works in a single
 * mode.
 */
public class NewMsgFragment extends BaseFragmentHomeMainFeature
        implements LoaderManager.LoaderCallbacks<Cursor>, TodoUnreadNumFetcher.UnreadNumCallback {

    private RelativeLayout noUnreadMsgLayout;
    private FrameLayout mFrameLayout;
    /**
     * Mode selector read by almost every method; newInstance sets it, and it has to be in place
     * before onCreate, which passes it to messageTabHelper.
     */
    public int showType = 0;
    /**
     * When true at onResume, causes one background unread recount and is cleared before that
     * recount is queued, so it fires at most once per set.
     */
    private boolean pendingDataReload = false;
    private String publicId = null;
    /**
     * Request ids returned by ApiClient.execute, kept so that onDetach can cancel them; -1 means
     * nothing has been started yet.
     */
    private int pendingRequestId = -1;
    private boolean titleBarVisible = true;
    /**
     * List position, header rows included, used as the cursor for jumping from one unread row to
     * the next; onFragmentVisible moves it forward and onFragmentReset puts it back to 0.
     */
    private int pos = 0;
    private int scrollRequestId = -1;
    /**
     * Network id from setNetworkId; mode 5 uses it in the groups request and compares it with the
     * current network to decide whether to switch company.
     */
    private String mNetworkId;
    /**
     * Created in onCreateView with the current showType and publicId; supplies the cursor loader
     * and handles every local update, delete and unread recount, so it must not be used before the
     * view exists.
     */
    private XTMessageDataHelper messageDataHelper = null;
    /**
     * Controls the mode 3 public-group polling; its multi-select flag is also checked by the click
     * and long-click handlers.
     */
    private PublicGroupFetcher fetchController = new PublicGroupFetcher();
    private int publicGroupRequestId = -1;
    private View emptyView = null;

    private View emptyMultiSessionView = null;

    private View searchHeaderView;
    private CommonListItem myFileItem;
    private int adRequestId = -1;
    private int groupListRequestId = -1;
    private View networkFailedView;
    private List<CommonAdList> commonAdLists = null;
    private View adBannerView;
    private ImageView adAvatarView;
    private ImageView adCloseView;
    /**
     * Single background executor used by refreshDataHelperAsync, so the three unread recounts
     * after each cursor load stay off the main thread.
     */
    private ExecutorService unreadExecutor = ExecutorFactory.newExecutor("NewMsgFragment-unread-%d");
    /**
     * Its receiver is registered in onCreate and unregistered in onDestroy, both with the same
     * showType, and it binds to the view in onViewCreated.
     */
    private NonDisturbView messageTabHelper = new NonDisturbView();
    private View todoGroupItemView=null;
    private YZJListView groupListView;
    private LoadingFooter loadingFooter;
    private XTGroupCursorAdapter groupCursorAdapter;
    private GroupFilterHelper groupFilterHelper;
    private GroupFilterPopup groupFilterPopup;
    /**
     * Last classify type taken from a MarkReadEvent; the values 2 and 3 switch off pull-to-refresh
     * and stop work-status events from redrawing the list.
     */
    private int groupClassifyType;
    private GroupHolder groupHolder = null;
    private String cardImagePath;
    private MeetingBannerView meetingBannerView;
    private FocusPushDialog focusPushDialog;
    private MeetingBannerViewModel meetingBannerViewModel;
    /**
     * Stays null until loadForceTopGroups gets a result; a group whose id is in this list gets
     * only a mark-read entry, or no menu at all, on long press.
     */
    private List<String> forceTopGroupIds;
    private NewMsgEventSubscriber eventSubscriber = new NewMsgEventSubscriber();

    /**
     * Runs the delayed network messages posted by netStateReceiver on the main thread; what 0
     * comes from a network state change and what 1 from a reconnect notice.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // After a state change, the title and the offline banner are updated, then polling is
            // restarted with a 15000 ms first delay if the network is up and stopped if it is not;
            // startFetcher does nothing outside mode 3 anyway.
            if (msg.what == 0) {
                setNetworkStateView(0);
                updateTitle();
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    fetchController.startFetcher(15000);
                } else {
                    fetchController.stopFetcher();
                }
            } else if (msg.what == 1) {
                // A reconnect notice updates only the title and the banner, without touching
                // polling.
                updateTitle();
                setNetworkStateView(0);
            }
            return true;
        }
    });

    /**
     * Called from onResume so that a focus-push dialog left open while another screen was on top
     * shows the current state.
     */
    private void refreshFocusPushStatus() {
        if (null != focusPushDialog && focusPushDialog.isShowing()) {
            focusPushDialog.updateStatus();
        }
    }

    /**
     * The reference is dropped even when the dialog is not showing, so refreshFocusPushStatus
     * never works on a dialog from an earlier view.
     */
    private void dismissFocusPushDialog() {
        if (focusPushDialog != null && focusPushDialog.isShowing()) {
            focusPushDialog.dismiss();
        }
        focusPushDialog = null;
    }

    /**
     * Shows the first valid ad for the message location in the given header view. The callback's
     * run step reads the ads stored locally for location message into cachedAds, and onSuccess
     * then uses that list, so onSuccess relies on run having filled it. Failures are ignored and
     * no ad is shown. Only mode 0 shows ads.
     */
    private void loadMessageAd(final View adView) {
        if (showType != 0) {
            return;
        }
        // Starts a separate ad request for the same location; the code below shows only what is
        // already in the local ad table.
        AdLoader.requestAds("message");
        adRequestId = ApiClient.execute(null, new ApiClient.RequestCallback<String>() {

            // Carries the ads read in run over to onSuccess inside this single callback object.
            List<CommonAdList> cachedAds;

            @Override
            public void onFail(String data, AbsException e) {

            }

            @Override
            public void onSuccess(String data) {
                showAdFromList(data);
            }

            @Override
            public void run(String data) throws AbsException {
                loadCachedAds(data);
            }

            public void showAdFromList(String data) {
                // The fragment's activity may have finished while the ads were being read, so
                // nothing is touched then.
                if (ActivityUtils.isActivityFinishing(NewMsgFragment.this.mActivity)) {
                    return;
                }
                // The fragment keeps the whole list even though only one ad gets shown.
                commonAdLists = cachedAds;
                if (commonAdLists == null || commonAdLists.isEmpty()) {
                    return;
                }

                try {
                    // Takes the first ad that passes AdHelper.isValid and stops; for example, with
                    // the list [invalid, A, B], only A is shown and B is never looked at.
                    List<CommonAd> models = CommonAdList.getCommonAdsByModule(commonAdLists, "message");
                    if (models != null && models.size() > 0) {
                        for (int i = 0; i < models.size(); ++i) {
                            CommonAd commonAd = models.get(i);
                            if (AdHelper.isValid(commonAd)) {
                                showAd(commonAd, adView);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.d("CommonAd", "CommonAd 报错了", e);
                }
            }

            public void loadCachedAds(String data) throws AbsException {
                cachedAds = AdDao.getInstance().queryByLocation("message");
            }
        });
    }

    /**
     * Binds one ad to the banner inside the header view and wires its close and open clicks.
     * Returns when the ad is null, its picture URL is empty, or the mode is not 0.
     */
    private void showAd(final CommonAd ad, View view) {
        if (ad == null || "".equals(ad.pictureUrl)) {
            return;
        }
        if (showType != 0) {
            return;
        }
        // The three banner view fields are assigned only here, from the header view passed in, and
        // the lines below use them directly.
        if (adBannerHolder != null) {
            adBannerView = view.findViewById(R.id.ad_banner_item);
            adAvatarView = (ImageView) view.findViewById(R.id.ad_banner_avatar);
            adCloseView = (ImageView) view.findViewById(R.id.ad_banner_close);

            LayoutUtils.applyMargins(mActivity, view.findViewById(R.id.ad_layout), 4, 15);


            adBannerView.setVisibility(View.GONE);
        }
        // A close button is hidden only when the ad says it cannot be closed; otherwise it keeps
        // the visibility it has in the layout.
        if (!ad.canClose) {
            adCloseView.setVisibility(View.GONE);
        }
        adBannerView.setVisibility(View.VISIBLE);

        String adImg = ad.pictureUrl;
        ImageLoader.displayImage(getContext(), adImg, adAvatarView, 0);
        AdStatistics.recordAdShow(ad.key, "message");

        // Closing always hides the banner, but only an ad with closeType 1 is recorded through
        // AdPrefs under its key; other close types only hide this view.
        adCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TraceUtil.traceEvent("session_ad", "close");
                adBannerView.setVisibility(View.GONE);
                if (1 == ad.closeType) {
                    AdPrefs.setAdClosed(ad.key, true);
                }
            }
        });

        // Opening follows the ad's detail URL with its title, tells AppRouter about the click, and
        // records the click for the message location.
        adBannerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TraceUtil.traceEvent("session_ad", "open");
                AppLinkUtils.openUrl(mActivity, ad.detailUrl, null, null, ad.title, null);
                AppRouter.onAdClicked(ad);
                AdStatistics.recordAdClick(ad.key, "message");
            }
        });

    }

    /**
     * Installs the title-bar menu handler. Each click builds a new shortcut popup, turns the menu
     * arrow up and sets it back down when the popup is dismissed, so the arrow always follows the
     * popup.
     */
    private void setupTitleMenu() {
        titleBar.getHomeMainTitleHolder().setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleBarHelper.setArrowState(titleBar.getHomeMainTitleHolder().getMenuIcon(), true);
                ShortcutMenuPopup titleMenu = new ShortcutMenuPopup(mActivity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        TitleBarHelper.setArrowState(titleBar.getHomeMainTitleHolder().getMenuIcon(), false);
                    }
                });
                titleMenu.setListener(new ShortcutMenuPopup.Listener() {
                    @Override
                    public void onScanClick() {
                        // Both trace calls log the same scan action before the camera screen
                        // opens.
                        TraceUtil.traceEvent("shortcut_scan_open", "+号打开");
                        TraceUtil.trace("shortcut_scan");
                        CameraFetureBizActivity.start(mActivity);
                    }

                    @Override
                    public void onNewChatClick() {
                        // The boolean flags are passed to ChatStarter as they are; their meaning
                        // is defined by ChatStarter.
                        ChatStarter.start(mActivity, true, false, true, true, true);
                        TraceUtil.trace("shortcut_new_chat");
                    }

                    @Override
                    public void onAddFriendClick() {
                        TraceUtil.traceEvent("perspace_ext_msg_add");
                        TraceUtil.trace("shortcut_add_friend");
                        // Opens the invite screen with an explicit class intent and logs four
                        // trace events for it.
                        Intent intent = new Intent();
                        intent.setClass(mActivity, CommonInviteActivity.class);
                        startActivity(intent);
                        TraceUtil.trace("me_ptner_open");
                        TraceUtil.trace("exfriend_open");
                    }

                    @Override
                    public void onFileTransferClick() {
                        FileNavigator.openMyFiles(mActivity);
                        TraceUtil.trace("shortcut_file_transfer");
                    }

                    @Override
                    public void onMuteClick() {
                        // When neither instant nor scheduled focus push is on, a dialog offering
                        // the settings is shown and kept in focusPushDialog so that onResume can
                        // refresh it and onDestroyView can dismiss it; when either is on, the menu
                        // entry turns focus push off through disableFocusPush.
                        if (!FocusPushPrefs.isFocusPushEnabled() && !FocusPushPrefs.isScheduledFocusPushEnabled()) {
                            TraceUtil.trace("clickmore_mutenotification");
                            focusPushDialog = FocusPushDialogFactory.show(mActivity, new FocusPushDialog.SettingsListener() {
                                        @Override
                                        public void onSettingsClick() {
                                            Intent intent = new Intent(mActivity, FocusPushSettingActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                            );
                        } else {
                            disableFocusPush();
                        }
                    }

                    @Override
                    public void onPhoneMeetingClick() {
                        TraceUtil.trace("click_phone_meeting");
                        ActivityNavigator.startActivityNewTask(mActivity, ChoosePersonPhoneMeetingActivity.class);
                    }
                });
                // The popup was just created, so this check passes and the popup opens under the
                // menu button.
                if (!titleMenu.isShowing()) {
                    titleMenu.showAsDropDown(titleBar.getHomeMainTitleHolder().getMenuButton(), 0, 0);
                }
            }
        });
    }

    /**
     * Sets the menu badge from the count of recommended external friends: -1 when that count is
     * above zero and 0 otherwise. It returns early when the host is not HomeMainFragmentActivity,
     * when that activity hides title badges, or when the menu button is not visible.
     */
    private void updateTitleBadge() {
        if (getActivity() != null && getActivity() instanceof HomeMainFragmentActivity) {
            if (((HomeMainFragmentActivity) getActivity()).isTitleBadgeHidden()) {
                return;
            }
            View extFriendView = titleBar.getHomeMainTitleHolder().getMenuButton();
            if (extFriendView.getVisibility() == View.VISIBLE) {

                if (UserPrefs.getRecommendExtFriendCount() > 0) {
                    titleBar.getHomeMainTitleHolder().setMenuBadge(-1);
                } else {
                    titleBar.getHomeMainTitleHolder().setMenuBadge(0);
                }
            }
        }
    }

    /**
     * Builds the title bar for this fragment: visibility from titleBarVisible, the shortcut menu,
     * the title text, the contacts button, the scroll-to-top touch handler, the badge, and finally
     * the optional hiding of the menu.
     */
    @Override
    protected void setupTitleBar() {
        TraceUtil.trace("bottombar_msg");
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        if (titleBarVisible) {
            // The replacement layout params have MATCH_PARENT width and 0 height; they are applied
            // only while the title bar is visible.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    0);
            titleBar.applyLayoutParams(lp);
        }
        setupTitleMenu();
        updateTitle();
        titleBar.getHomeMainTitleHolder().setOnContactClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ContactV10Activity.class);
                mActivity.startActivity(intent);
            }
        });

        // A gesture that ToolbarTouchListener recognises on the toolbar smooth-scrolls the list
        // back to its first position, provided the list exists.
        ToolbarTouchListener touchListener = new ToolbarTouchListener();
        touchListener.setScrollToTopCallback(new ToolbarTouchListener.ScrollToTopCallback() {
            @Override
            public void scrollToTop() {
                if (groupListView != null) {
                    groupListView.smoothScrollToPositionFromTop(0,0);
                }
            }
        });
        titleBar.getToolbar().setOnTouchListener(touchListener);

        updateTitleBadge();
        // The isNeedHideForTab argument makes the menu button INVISIBLE, not GONE, so it still
        // takes up its space in the title bar.
        if (getArguments() != null && getArguments().getBoolean("isNeedHideForTab")) {
            titleBar.getHomeMainTitleHolder().setMenuVisibility(View.INVISIBLE);
        }

    }

    /**
     * Asks the server to set focus push to the state "none". Local prefs are reset only when the
     * call succeeds and the returned state is really "none"; a success with a different state
     * shows a string-resource toast, a failure with an exception shows that exception's message,
     * and a failure without an exception does nothing.
     */
    public void disableFocusPush() {
        FocusPushManager.getInstance().setState("none",
                new FocusPushManager.FocusPushListener() {
                    @Override
                    public void onResult(boolean success, BaseFocusPushInfo info, NetworkException exception) {
                        if (success && info != null) {
                            if (TextUtils.equals("none", info.getState())) {
                                FocusPushPrefs.resetState();
                                FocusPushPrefs.setFocusPushEnabled(false);
                            } else {
                                ToastUtil.showRes(MelvenixApplication.getContext(), R.string.ext_270);
                            }
                        } else if (exception != null) {
                            ToastUtil.show(MelvenixApplication.getContext(), exception.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Only rebinds the current cursor rows to pick up changes in how they display; it does not
     * query again.
     */
    @Override
    public void onRefreshData() {
        super.onRefreshData();
        if (groupCursorAdapter != null) {
            groupCursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives each cursor from loader 0 and sets the empty views, the footer and the filter popup
     * before handing the cursor to the adapter. The empty handling depends on the mode: mode 3
     * uses emptyView, mode 2 uses the multi-session empty view, and mode 0 with classification on
     * uses the filter popup's empty state.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor newCursor) {

        // A null cursor shows the mode 3 empty view, ends the footer and shows the mode 2 empty
        // state, and returns without changing the adapter's cursor.
        if (newCursor == null) {
            if (3 == showType) {
                emptyView.setVisibility(View.VISIBLE);
            }
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            updateNoDataView(0);
            return;
        }

        // An empty cursor shows the empty view in mode 3 and only ends the footer in modes 0 and
        // 1.
        if (newCursor.getCount() == 0 && 3 == showType) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (newCursor.getCount() == 0 && (0 == showType || 1 == showType)) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        groupListView.setVisibility(View.VISIBLE);

        // A null argument makes updateTodoNotice reload the parent to-do notice stored in
        // preferences, so the to-do header is refreshed after every load.
        updateTodoNotice(null);

        // In mode 0 with a session key other than "0", the filter popup is created on demand and,
        // when there are no rows, its empty state replaces the list; in all other cases an
        // existing popup's empty state is hidden.
        if (showType == 0 && !TextUtils.equals(TeamSettings.getSessionKey(), "0")) {
            if (groupFilterPopup == null) {
                groupFilterPopup = new GroupFilterPopup(NewMsgFragment.this);
            }
            groupFilterPopup.setEmptyVisible(false);

            if (newCursor.getCount() == 0) {
                TextUtils.equals(TeamSettings.getSessionKey(), "1");
                groupListView.setVisibility(View.GONE);
                groupFilterPopup.setEmptyVisible(true);
            }

        } else {
            if (groupFilterPopup != null) {
                groupFilterPopup.setEmptyVisible(false);
            }
        }

        // The add-to-class button is looked up in the current view and shown only when it is not
        // switched off and the cursor has at least one row.
        View groupClassifyLabel = null;
        if (getView() != null) {
            groupClassifyLabel = getView().findViewById(R.id.button_add_group_to_class);
        }

        if (groupClassifyLabel != null) {
            groupClassifyLabel.setVisibility(GroupFilterUtils.isAddButtonHidden() || newCursor.getCount() <= 0 ? View.GONE : View.VISIBLE);
        }

        // Is a no-op outside mode 2, where it picks the multi-session empty view from the row
        // count.
        updateNoDataView(newCursor.getCount());
        if (newCursor.getCount() > 0) {
            if (3 == showType) {
                emptyView.setVisibility(View.GONE);
            }

            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        // Mode 2 ends the footer even when the cursor is empty, which the branch above does not
        // cover.
        if (showType == 2) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }

        // The new cursor goes to the adapter only after the views are set, and the unread totals
        // are then recounted in the background, in mode 0 only.
        groupCursorAdapter.changeCursor(newCursor);
        refreshDataHelperAsync();
    }

    /**
     * Read by setupTitleBar, so it only takes effect when called before the title bar is built.
     */
    public void setTitleBarVisible(boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
    }

    /**
     * A group whose id matches this one is removed from every public-group poll result before the
     * result is written locally.
     */
    private Group excludeGroup = null;
    public void setExcludedGroup(Group group) {
        excludeGroup = group;
    }

    /**
     * Mode 5 fetches the network's groups from the server, and that fetch also starts loader 0;
     * every other mode starts loader 0 here, shows the loading footer, starts public polling after
     * 100 ms when in mode 3, and loads force-top ids when in mode 0. The saved card image path
     * comes back first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            cardImagePath = savedInstanceState.getString("card_image_path");
        }

        if (showType == 5) {
            fetchMessageGroups();
        } else {
            getLoaderManager().initLoader(0, null, this);

            loadingFooter.setState(LoadingFooter.State.Loading);
            startFetchIfPublic(showType);
            loadForceTopGroups();
        }
    }

    /**
     * Request code 998, used by the add-to-class button, always clears the shared ObjectHolder,
     * even when the result is not OK, so the group list handed over there is not kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 998) {
            ObjectHolder.getInstance().clear();
        }

        // The remaining handling needs RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 102:
                String cardPath = cardImagePath;
                break;
            // 999 brings back a chosen classify id in the tag_classifyid extra; without data
            // nothing is selected.
            case 999:
                if (null == data) {
                    return;
                }

                String groupClassifyId = data.getStringExtra("tag_classifyid");
                groupFilterHelper.selectClassify(groupClassifyId);

                break;
        }

    }

    /**
     * The filter helper gets the back press first, for example to close an open filter, and the
     * fragment's default handling runs only if the helper does not consume it.
     */
    @Override
    public boolean onBackPressed() {

        if (groupFilterHelper != null && groupFilterHelper.onBackPressed()) {
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Under session key "6" the whole loader is restarted, which refresh does only in mode 0;
     * otherwise the current rows are only rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernChangeEvent(ConcernChangeEvent event) {
        if ("6".equals(TeamSettings.getSessionKey())) {
            refresh();
        } else {
            groupCursorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers this fragment and eventSubscriber with EventBusHelper for the whole fragment
     * lifetime, up to onDestroy; the greenrobot EventBus registration in onCreateView is separate
     * and follows the view instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        EventBusHelper.register(eventSubscriber);
        initBaseData();
        messageTabHelper.registerReceiver2(getContext(), showType);
    }

    /**
     * The loader id is ignored, since only loader 0 is ever used; messageDataHelper must already
     * exist, so the loader cannot be started before onCreateView.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return messageDataHelper.getCursorLoader();
    }

    /**
     * Builds the view in a fixed order: title bar, mode-specific list setup, header views, data
     * helper, adapter, footer, click handlers, then network banner, refresh, meeting banner and
     * event registration. The header views are added before setAdapter, and every click handler
     * turns a list position into an adapter index by subtracting getHeaderViewsCount, so adding or
     * removing a header moves every such calculation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fag_xtmessage, container, false);
        meetingBannerViewModel = MeetingBannerViewModel.Companion.get(this);
        // Works only in mode 0 with a session key other than "0". Every Group row in the adapter
        // is converted to an item and handed over through the ObjectHolder singleton instead of
        // the intent; the screen is started from the host activity with request code 998.
        view.findViewById(R.id.button_add_group_to_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showType != 0 || TextUtils.equals(TeamSettings.getSessionKey(), "0")) {
                    return;
                }
                Intent intent = new Intent(getActivity(), GroupSelectListActivity.class);
                intent.putExtra("filter_group_choose", true);
                intent.putExtra("intent_extra_extfriend", true);

                List group = new ArrayList<>();
                for (int i = 0; i < groupCursorAdapter.getCount(); i++) {
                    Group localItem = (Group) groupCursorAdapter.getItem(i);
                    if (localItem != null) {
                        group.add(GroupItemMapper.toGroupItem(localItem));
                    }
                }

                ObjectHolder.getInstance().setObject(group);

                getActivity().startActivityForResult(intent, 998);

            }
        });

        // In mode 0, when the current network is the relation network, both relation flags are
        // cleared before the headers below check isRelation.
        String networkId = UserPrefs.getNetworkId();
        String relationNetworkId = UserPrefs.getRelationNetworkId();
        if (showType == 0) {
            if (TextUtils.equals(networkId, relationNetworkId)) {
                UserPrefs.setChgRelation(false);
                UserPrefs.setRelation(false);
            }
        }

        initTitleBar(view);
        groupListView = (YZJListView) view.findViewById(R.id.list_group);

        // Leaves 104 dp of bottom padding in mode 0 so the last rows can scroll clear of whatever
        // sits over the bottom of the list.
        if (showType == 0) {
            groupListView.setPadding(0, 0, 0, ScreenUtils.dp2px(getContext(), 104.0f));
        }

        if (showType == 0 && titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }

        // Mode 8 adds a pull-down view behind the list as the first header and binds its layout to
        // the list so the list can open and close it.
        if (8 == showType) {
            View viewBehind = inflater.inflate(R.layout.pull_down_behind_view, null);
            groupListView.addHeaderView(viewBehind, null, false);//设置顶部的下拉显示view
            YZJRelativeLayout relativeLayout = (YZJRelativeLayout) viewBehind.findViewById(R.id.yzj_layout);
            groupListView.setYZJRelativeLayout(relativeLayout);//将YZJRelativeLayout和viewBehind绑定在一起。
            if (FeatureSwitchUtil.isShowPullDownMask()) {
                // 更改YZJRelativeLayout的下移距离
                ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams());
                // The first time, the hidden layout is moved 104 dp upward and a touch mask is
                // shown; the first ACTION_DOWN on the mask turns the switch off, so the mask is
                // not shown again, and closes the header. Any touch hides the mask.
                layoutParams.topMargin = q.rorbin.badgeview.DisplayUtil.dp2px(getContext(), -104.0f);
                relativeLayout.setLayoutParams(layoutParams);
                View touchMaskView = view.findViewById(R.id.list_group_touch_mask);
                touchMaskView.setVisibility(View.VISIBLE);
                touchMaskView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        v.setVisibility(View.GONE);
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            FeatureSwitchUtil.setShowPullDownMask(false);
                            groupListView.closeHeader();
                        }
                        return true;
                    }
                });
            }
        }

        // Mode 0 outside relation mode uses the refresh layout's pull gesture and unbinds any
        // pull-down layout. The refresh is finished at once with no delay, and releasing the
        // header opens the group filter.
        if (showType == 0 && !UserPrefs.isRelation()) {
            groupListView.setYZJRelativeLayout(null);
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

            // PullRefreshGuard adds a rule on top of the default scroll check: no pull while the
            // classify type is 2 or 3.
            refreshLayout.setScrollBoundaryDecider(new PullRefreshGuard());
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
                @Override
                public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                    refreshlayout.finishRefresh(0, true);
                }
            });

            PullToShowMsgClassHeader pullToShowMsgClassHeader = (PullToShowMsgClassHeader) view.findViewById(R.id.refresh_header);
            pullToShowMsgClassHeader.setRunOnReleased(new Runnable() {
                @Override
                public void run() {
                    // Checked again on release because the relation flag can change after the view
                    // is built.
                    if (showType != 0 || UserPrefs.isRelation()) {
                        return;
                    }

                    TraceUtil.trace("Pulldown_Group");

                    groupFilterHelper.showFilter();
                }
            });

            // The search header is added as a non-selectable header, and tapping it opens search
            // with a fade transition.
            searchHeaderView = inflater.inflate(R.layout.common_search_static_header, null);
            TextView txtSearch = (TextView) searchHeaderView.findViewById(R.id.txtSearchedit);

            txtSearch.setHint(R.string.search_common_hint);
            groupListView.addHeaderView(searchHeaderView, null, false);//设置顶部的下拉显示view
            searchHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceUtil.traceSearch("1");
                    SearchLauncher.startSearch(mActivity, true, false);
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    TraceUtil.traceEvent("perspace_search_click");
                }
            });

            // Person details are held back while the list is flinging and released when it
            // settles, when the groups on screen are also queued for loading; a plain touch scroll
            // changes nothing.
            groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    switch (scrollState) {
                        case SCROLL_STATE_FLING:
                            PersonDetailLoader.getInstance().lock();
                            break;
                        case SCROLL_STATE_IDLE:
                            PersonDetailLoader.getInstance().unLock();
                            cacheVisibleGroups();
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        // The banner that holds the offline notice is a list header when the host is
        // HomeMainFragmentActivity; in any other host it is added to the frame layout with width
        // 100 and height 0.
        mFrameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        View bannerView = inflater.inflate(R.layout.new_msg_banner, null);
        if(getActivity() instanceof HomeMainFragmentActivity){
            groupListView.addHeaderView(bannerView, null, false);
        }else{
            mFrameLayout.addView(bannerView, 100, 0);
        }
        noUnreadMsgLayout = (RelativeLayout) view.findViewById(R.id.relation_no_unread_msg);

        // Registered on the activity here and unregistered in onDetach; of the three actions,
        // netStateReceiver handles only net_state and connect.success and returns early for the
        // other one.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.tab_group_list_ref");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        mActivity.registerReceiver(netStateReceiver, filter);

        // publicId must already be set through setPublicId at this point, since the helper is
        // created with it and scheduleFetch reads it later.
        messageDataHelper = new XTMessageDataHelper(mActivity, showType, publicId);
        messageDataHelper.setPublicId(publicId);

        // The filter helper exists only in mode 0 outside relation mode, and several handlers
        // check it for null for that reason; the order is classify refresh, init, then filter bar.
        if (showType == 0 && !UserPrefs.isRelation()) {
            groupFilterHelper = new GroupFilterHelper(NewMsgFragment.this, messageDataHelper);
            groupFilterHelper.refreshClassify(false);
            groupFilterHelper.init();
            groupFilterHelper.refreshFilterBar();
        }

        groupCursorAdapter = new XTGroupCursorAdapter(mActivity);

        // Mode 2 rows are drawn without status; all other modes show it.
        if (showType == 2) {
            groupCursorAdapter.setShowStatus(false);
        } else {
            groupCursorAdapter.setShowStatus(true);
        }

        emptyView = view.findViewById(R.id.nodate_view);
        emptyMultiSessionView = view.findViewById(R.id.nodate_mutilsession_view);

        emptyView.setVisibility(View.GONE);
        emptyMultiSessionView.setVisibility(View.GONE);

        // In relation mode, except in mode 1, a back-to-company header takes the searchHeaderView
        // field and shows the relation network's name.
        if (UserPrefs.isRelation() && showType != 1) {
            searchHeaderView = inflater.inflate(R.layout.relation_top_quick_back_layout, null);
            TextView compnay = (TextView) searchHeaderView.findViewById(R.id.back_to_company);
            compnay.setText(String.format(mActivity.getString(R.string.ext_325), UserPrefs.getRelationNetworkName()));
            ActivityNavigator.onRelationBackShown();
            searchHeaderView.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActivity != null) {
                        TraceUtil.trace("session_relation_changeteam");
                    }
                    String networkId = UserPrefs.getNetworkId();
                    String relationNetworkId = UserPrefs.getRelationNetworkId();
                    // Switches only when a relation network is stored and differs from the current
                    // one; the relation flag is cleared and the home screen is finished so it gets
                    // rebuilt for that company.
                    if (relationNetworkId != null && !relationNetworkId.equals(networkId)) {
                        ActivityNavigator.switchCompany(mActivity, relationNetworkId);
                        UserPrefs.setRelation(false);
                        TraceUtil.trace("band_switch_open");
                        HomeMainFragmentActivity.finishHomeMain();
                    }
                }
            });
            groupListView.addHeaderView(searchHeaderView, null, false);
        }

        // adBannerHolder is assigned only here, so the to-do count requests in onResume and
        // onHiddenChanged and updateTodoNotice's banner update run only in mode 0 outside relation
        // mode.
        if (showType == 0 && !UserPrefs.isRelation()) {
            adBannerHolder = TodoNoticeView.newInstance(getActivity());
            groupListView.addHeaderView(adBannerHolder.getContentView(), null, false);
            loadMessageAd(adBannerHolder.getContentView());
        }

        // Mode 0 also adds a fixed my-files row with text and an avatar, which opens
        // MyFileActivity when tapped.
        if (0 == showType) {
            todoGroupItemView = LayoutInflater.from(mActivity).inflate(R.layout.v8_todo_group_list_item, null);
            myFileItem = (CommonListItem) todoGroupItemView.findViewById(R.id.common_list_item);
            groupHolder = myFileItem.getGroupHolder();
            myFileItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MyFileActivity.class);
                    startActivity(intent);
                }
            });
            groupHolder.setGroupName("我的文件");
            groupHolder.setContentText("我的文件：欢迎使用");
            ImageLoader.displayImage(mActivity, "https://images.example/pubacc/public/data/18/12/26/ybaimhVP.png", groupHolder.getAvatarView(), R.drawable.round_corner_image);
            groupListView.addHeaderView(todoGroupItemView, null, false);
        }

        // The loading footer is added after all the headers and before the adapter, so positions
        // past the last adapter row land on it.
        loadingFooter = new LoadingFooter(mActivity);
        groupListView.addFooterView(loadingFooter.getView(), null, false);
        groupListView.setAdapter(groupCursorAdapter);

        // Sets the long-press menu for mode 3; the next block sets it for the other modes, and the
        // two conditions do not overlap.
        setupLongClickListener();

        // && binds tighter than ||, so the relation check applies only to mode 2; modes 0, 1, 8
        // and 9 get this menu in relation mode too.
        if (0 == showType || 1 == showType || 8 == showType || 9 == showType || 2 == showType && !UserPrefs.isRelation()) {
            groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {
                    if (fetchController.isMultiSelectMode()) {
                        return false;
                    }

                    // A long press on the footer, which lies past the adapter rows, opens no menu.
                    if (position - groupListView.getHeaderViewsCount() >= groupCursorAdapter.getCount()) {
                        return false;
                    }

                    final Group group = (Group) groupCursorAdapter.getItem(position - groupListView.getHeaderViewsCount());
                    final List<String> list = new ArrayList<>();

                    if (group != null) {

                        // Mode 2 only asks to confirm hiding the group.
                        if (2 == showType) {
                            DialogFactory.showConfirmDialog(NewMsgFragment.this.mActivity, "",
                                    NewMsgFragment.this.mActivity.getString(R.string.ext_326),
                                    NewMsgFragment.this.mActivity.getString(R.string.cancel),
                                    null, NewMsgFragment.this.mActivity.getString(R.string.sure),
                                    new MyDialogBase.ConfirmListener() {

                                        @Override
                                        public void onConfirm(View v) {
                                            hideGroup(group);
                                        }
                                    }, true, false);
                        } else {
                            // The first data row in mode 0, when marked stick-first, swallows the
                            // long press without showing a menu.
                            if (0 == position - groupListView.getHeaderViewsCount() && 0 == showType && group.isStickFirst()) {
                                return true;
                            }
                            // A force-top group offers only mark-read, and only when it has unread
                            // messages; with none, the press is not consumed.
                            if (forceTopGroupIds != null && forceTopGroupIds.contains(group.groupId)) {
                                if (group.unreadCount <= 0) {
                                    return false;
                                } else {
                                    list.add(getString(R.string.grouplist_menu_read));
                                }
                            } else {
                                if (group.isInventGroup()) {
                                    // The pin label depends on whether the group is pinned and on
                                    // its type: unpinned groups of type 2 get settop, other
                                    // unpinned types settop_single, and pinned groups canceltop.
                                    list.add(getString(!group.isTop()
                                            ? (group.groupType != 2 ? R.string.grouplist_menu_settop_single : R.string.grouplist_menu_settop)
                                            : R.string.grouplist_menu_canceltop));
                                } else {
                                    if (group.unreadCount > 0) {
                                        list.add(getString(R.string.grouplist_menu_read));
                                    }
                                    list.add(getString(!group.isTop()
                                            ? (group.groupType != 2 ? R.string.grouplist_menu_settop_single : R.string.grouplist_menu_settop)
                                            : R.string.grouplist_menu_canceltop));
                                    if (group.groupType == 2) {
                                        list.add(getString(R.string.grouplist_menu_set_filter));
                                    }

                                    // The special-attention entry is offered only when the team
                                    // allows it, and only for type 1 groups that are not external;
                                    // its label toggles with the group's current concern state.
                                    if (TeamSettings.isSpecialAttention()) {
                                        if (group.groupType == 1 && !group.isExtGroup()) {
                                            int resId =
                                                    GroupConcernApi.isSpecialConcern(group.groupId) ?
                                                            R.string.grouplist_menu_cancel_special_concern
                                                            : R.string.grouplist_menu_set_special_concern;
                                            list.add(getString(resId));
                                        }
                                    }

                                    // Under session key "2", cancel import replaces delete.
                                    if (TextUtils.equals(TeamSettings.getSessionKey(), "2")) {
                                        list.add(getString(R.string.grouplist_menu_cancle_import));
                                    } else {
                                        list.add(getString(group.groupType == 2 ? R.string.grouplist_menu_delete : R.string.grouplist_menu_delete_single));
                                    }
                                }
                            }

                            final String[] items = list.toArray(new String[list.size()]);

                            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                            String groupName = group.groupName;

                            // Folded groups take their dialog title from their FoldedGroupType
                            // instead of groupName.
                            if (group.isInventGroup()) {
                                int typeNameRes = FoldedGroupType.fromKey(group.groupId).getTitleResId();
                                groupName = getString(typeNameRes);
                            }

                            dialog.setTitle(groupName).setItems(items,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The menu holds only strings, so the chosen action is
                                            // found by comparing the clicked label with the same
                                            // resource strings used to build the menu.
                                            String title = items[which];

                                            if (title.equals(getString(R.string.grouplist_menu_settop))
                                                    || title.equals(getString(R.string.grouplist_menu_settop_single))
                                                    || title.equals(getString(R.string.grouplist_menu_canceltop))) {
                                                // status is computed from isTop before group.setTop
                                                // runs, so it reflects the pin state the menu was
                                                // built from: 0 when it was pinned and 1 when it was
                                                // not.
                                                int status;
                                                if (group.isTop()) {
                                                    status = 0;
                                                } else {
                                                    status = 1;
                                                }
                                                TraceUtil.trace(group.isTop() ? "session_top_cancel" : "session_top_set");

                                                GroupTopRequest request = new GroupTopRequest();
                                                request.setGroupId(group.groupId);
                                                request.setStatus(status);
                                                // The local row is updated before the server is
                                                // asked, and the server reply is ignored; folded
                                                // groups are changed only locally.
                                                group.setTop();
                                                messageDataHelper.update(group);

                                                if (!group.isInventGroup()) {
                                                    NetClient.send(request, new GroupTopResponse(), new SimpleCallback<NetResponse>() {
                                                        @Override
                                                        public void onResult(NetResponse response) {
                                                        }
                                                    });
                                                }
                                            } else if (title.equals(getString(R.string.grouplist_menu_delete)) || title.equals(getString(R.string.grouplist_menu_delete_single))) {
                                                // The delete removes the row locally, again through
                                                // a mode 4 helper for external groups, drops the
                                                // first participant from recent contacts, sends the
                                                // recent-contacts broadcast in mode 0, and then asks
                                                // the server, whose reply is ignored.
                                                TraceUtil.trace("session_del");
                                                if (group != null) {
                                                    messageDataHelper.delete(group);

                                                    if (group.isExtGroup()) {
                                                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(mActivity, 4, null);
                                                        dataHelper.delete(group);
                                                    }
                                                    if (group.paticipant != null && group.paticipant.size() > 0) {
                                                        PersonCache.getInstance().removeRecentContact(group.paticipant.get(0).id);
                                                    }

                                                    sendRecentContactsBroadcast();

                                                    GroupDeleteRequest request = new GroupDeleteRequest();
                                                    request.setGroupId(group.groupId);
                                                    NetClient.send(request, new GroupDeleteResponse(), new SimpleCallback<NetResponse>() {
                                                        @Override
                                                        public void onResult(NetResponse response) {

                                                        }
                                                    });
                                                }
                                            } else if (title.equals(getString(R.string.grouplist_menu_read))) {
                                                //将此会话未读清楚
                                                markGroupRead(group);
                                            } else if (title.equals(getString(R.string.grouplist_menu_cancle_import))) {
                                                // Sets the favorite status to 0 through an Rx
                                                // request observed on the main thread; on success
                                                // the returned status is written locally with a new
                                                // helper, and on failure a toast is shown if the
                                                // activity is still alive.
                                                SetGroupStatusRequest groupStatusRequest = new SetGroupStatusRequest(null);
                                                groupStatusRequest.setParams(group.groupId, "favorite", 0);
                                                NetworkClient.getInstance().rxRequest(groupStatusRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Response<SetGroupStatusRequest.Result>>() {

                                                    @Override
                                                    public void accept(Response<SetGroupStatusRequest.Result> response) throws Exception {
                                                        if (response.isSuccess() && response.getResult() != null) {
                                                            group.status = response.getResult().status;
                                                            XTMessageDataHelper dataHelper = new XTMessageDataHelper(MelvenixApplication.getContext());
                                                            dataHelper.update(group);
                                                        } else {
                                                            if (getActivity() != null && !getActivity().isFinishing()) {
                                                                ToastUtil.show(getActivity(), getString(R.string.cancle_import_group_failed));
                                                            }
                                                        }
                                                    }
                                                });
                                            } else if (title.equals(getString(R.string.grouplist_menu_set_filter))) {
                                                // Opens the classify screen for this group with its
                                                // current classify id and request code 114.
                                                GroupClassifyActivity.start(getActivity(), group.classifyId, group.groupId, 114);
                                            } else if (title.equals("源码")) {
                                                String string = group.toString2();
                                                Context context = getActivity();
                                                Intent intent = DebugShowLongTextActivity.createLaunchIntent(context, string);
                                                startActivity(intent);
                                            } else if (title.equals(getString(R.string.grouplist_menu_set_special_concern))
                                                    || title.equals(getString(R.string.grouplist_menu_cancel_special_concern))) {

                                                // setMark records whether the label asked to add or
                                                // to remove. The participant ids are read on the IM
                                                // thread pool and only the first one is used; every
                                                // outcome closes the loading dialog, and the
                                                // no-participants case posts the close to the main
                                                // looper.
                                                final boolean setMark = title.equals(getString(R.string.grouplist_menu_set_special_concern));
                                                LoadingDialogManager.getInstance().show(getActivity(), "", true, true, 400L);
                                                ImThreadPool.getExecutor().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final List<String> pids = XTMessageDataHelper.getParticipantIds(group.groupId);
                                                        if (pids != null && pids.size() > 0) {
                                                            Response.Callback<String> responseCallback = new Response.Callback<String>() {
                                                                @Override
                                                                protected void onFail(NetworkException e) {
                                                                    LoadingDialogManager.getInstance().dismiss();
                                                                    Toast.makeText(
                                                                            MelvenixApplication.getContext(),
                                                                            e.getErrorMessage(),
                                                                            Toast.LENGTH_SHORT
                                                                    ).show();
                                                                }

                                                                @Override
                                                                protected void onSuccess(String data) {
                                                                    LoadingDialogManager.getInstance().dismiss();
                                                                }
                                                            };
                                                            if (setMark) {
                                                                GroupConcernApi.addSpecialConcern(pids.get(0), responseCallback);
                                                            } else {
                                                                GroupConcernApi.removeSpecialConcern(pids.get(0), responseCallback);
                                                            }
                                                        } else {
                                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    LoadingDialogManager.getInstance().dismiss();
                                                                }
                                                            });
                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    });
                            dialog.create().show();
                        }

                    }
                    return true;
                }
            });
        }

        // A normal tap, ignored when clicks come too fast or while in multi-select mode, opens the
        // row in one of four ways: a mode 5 company switch, a relation group list, a folded-group
        // screen, or a chat.
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (ActivityGuard.isFastClick(mActivity)) {
                    return;
                }

                if (!fetchController.isMultiSelectMode()) {
                    final Group group = (Group) groupCursorAdapter
                            .getItem(position - groupListView.getHeaderViewsCount());

                    // A position on a header or the footer can give a null item, and that tap is
                    // ignored.
                    if (group == null) {
                        return;
                    }

                    // In mode 5 the row is marked read locally first. The current network id and
                    // company name are then saved as the relation so the back header can return to
                    // them, the relation-change flag is set, and the app switches to mNetworkId
                    // and finishes the home screen. Nothing switches when mNetworkId is null or
                    // equal to the current network.
                    if (NewMsgFragment.this.showType == 5) {
                        if (mActivity != null) {
                            TraceUtil.trace("session_relation_openchat");
                        }
                        if (messageDataHelper != null) {
                            group.unreadCount = 0;
                            group.lastMsgContent = getString(R.string.no_unread_message);
                            messageDataHelper.update(group);
                        }
                        String networkId = UserPrefs.getNetworkId();

                        if (mNetworkId != null && !mNetworkId.equals(networkId)) {
                            UserPrefs.setRelationNetworkId(networkId);
                            UserPrefs.setRelationNetworkName(Me.get().getCurrentCompanyName());
                            UserPrefs.setChgRelation(true);
                            ActivityNavigator.switchCompany(mActivity, mNetworkId);
                            TraceUtil.trace("band_switch_open");
                            HomeMainFragmentActivity.finishHomeMain();
                        }
                        return;
                    }

                    // A relation group is marked read locally and opened as a mode 5 list titled
                    // with the group name and keyed by its id.
                    if (group.isRelationGroup()) {
                        if (mActivity != null) {
                            TraceUtil.trace("session_relation");
                        }
                        if (messageDataHelper != null) {
                            group.unreadCount = 0;
                            group.lastMsgContent = getString(R.string.no_unread_message);
                            messageDataHelper.update(group);
                        }

                        ActivityNavigator.startMsgList(mActivity, 5, group.groupName, group.groupId);
                    } else {
                        if (group.isInventGroup()) {
                            ActivityNavigator.openFoldedGroup(mActivity, FoldedGroupType.fromKey(group.groupId).getType());
                        } else {
                            // Groups whose id ends with XT-10000 log an extra trace before the
                            // chat opens like any other.
                            if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("XT-10000")) {
                                TraceUtil.trace("session_cloudteam_open");
                            }
                            ActivityNavigator.openChat(mActivity, group, messageDataHelper, publicId, showType);

                            traceGroupOpen(group);
                        }
                    }
                }
            }
        });

        // The offline notice lives in the banner header, so it can only be found after the banner
        // has been inflated above.
        networkFailedView = bannerView.findViewById(R.id.quick_network_failed);
        setNetworkStateView(0);
        // Restarts loader 0 in mode 0 as long as the activity is alive; other modes are started in
        // onActivityCreated.
        refresh();
        // A banner kept from an earlier view is unregistered before the field points to the new
        // view's banner, so only one stays registered.
        if (meetingBannerView != null) {
            meetingBannerView.unregister();
        }
        meetingBannerView = (MeetingBannerView) view.findViewById(R.id.fag_msg_banner_meeting);
        meetingBannerView.register();

        // This greenrobot registration belongs to the view and is undone in onDestroyView; the
        // EventBusHelper registrations last until onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * Undoes onCreate's registrations and releases the filter helper; meetingBannerView is set in
     * onCreateView, so this assumes a view was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        if (groupFilterHelper != null) {
            groupFilterHelper.release();
        }
        EventBusHelper.unregister(eventSubscriber);
        meetingBannerView.unregister();
        messageTabHelper.unregisterReceiver2(getContext(), showType);
    }

    /**
     * Stops greenrobot events, drops every pending person-detail load, and closes any focus-push
     * dialog together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        PersonDetailLoader.getInstance().clearAll();
        dismissFocusPushDialog();
    }

    /**
     * Cancels the four stored request ids, stops polling, and unregisters the network receiver;
     * the unregister sits in a try because it throws if the receiver is not registered.
     */
    @Override
    public void onDetach() {
        ApiClient.getInstance().getTaskManager().cancel(publicGroupRequestId, true);
        ApiClient.getInstance().getTaskManager().cancel(pendingRequestId, true);
        ApiClient.getInstance().getTaskManager().cancel(scrollRequestId, true);
        ApiClient.getInstance().getTaskManager().cancel(groupListRequestId, true);

        fetchController.stopFetcher();

        try {
            mActivity.unregisterReceiver(netStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    /**
     * Recomputes the menu badge whenever the recommended-friend count changes.
     */
    @com.squareup.otto.Subscribe
    public void onExtFriendCountEvent(ExtFriendCountEvent event) {
        updateTitleBadge();
    }

    /**
     * Each time the tab is shown, the status bar and title are reset, the offline notice is
     * rechecked, and the to-do unread count is requested again if the banner exists. Mode 0
     * outside relation mode takes its title from the filter helper; other modes show one of two
     * titles depending on the network.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        meetingBannerViewModel.onHiddenChanged(hidden);
        if (!hidden) {
            if (titleBar != null) {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.transparent, false);
                if (0 == showType && !UserPrefs.isRelation() && groupFilterHelper != null) {
                    groupFilterHelper.refreshTitle();
                    groupFilterHelper.refreshFilterBar();
                    titleBar.setArrowVisibility(View.VISIBLE);
                } else {
                    titleBar.setTitle(NetworkStateReceiver.isNetworkAvailable() ? mActivity.getString(R.string.ext_323) : mActivity.getString(R.string.ext_324));
                    titleBar.setTitleClickListener(null);
                    titleBar.setArrowVisibility(View.GONE);
                }
            }
        }
        if (!hidden) {
            TraceUtil.traceEvent("perspace_msgTab_click");
            setNetworkStateView(0);
        }
        if (!hidden && adBannerHolder != null) {
            TodoUnreadNumFetcher.requestUnreadNum(this);
        }

    }

    /**
     * Removes the cursor from the adapter when the loader is reset, so no closed cursor stays
     * bound to the list.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        groupCursorAdapter.changeCursor(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        meetingBannerViewModel.onPause();
    }

    /**
     * The title depends on the receiving state, but it is updated only while the account is
     * usable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivingStatusChangeEvent(ReceivingStatusChangeEvent event) {
        if (TeamSettings.isAccountAvailable()) {
            updateTitle();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the permission result to PermissionUtils; both callbacks are empty.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> usedPermissions) {

            }

            @Override
            public void onDenied(int requestCode, List<String> showNeverAskPermissions) {

            }
        });
    }

    /**
     * Refreshes banners, the focus-push dialog, pending unread counts, the network notice and the
     * title, then requests the to-do unread count when the banner header exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        meetingBannerViewModel.onResume();
        refreshFocusPushStatus();

        if (pendingDataReload) {
            pendingDataReload = false;
            refreshDataHelperAsync();
        }
        setNetworkStateView(0);
        updateTitle();
        messageTabHelper.onResume();
        if (adBannerHolder != null) {
            TodoUnreadNumFetcher.requestUnreadNum(this);
        }
    }

    /**
     * The card image path is saved here and restored in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("card_image_path", cardImagePath);
    }

    /**
     * Redraws the to-do header from the notice carried by the event.
     */
    @com.squareup.otto.Subscribe
    public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
        updateTodoNotice(event.getTodoNotice());
        if (isTodoNoticeActivityOnTop()) {
        }
    }

    /**
     * Work status changes redraw the rows except while the classify type is 2 or 3.
     */
    @com.squareup.otto.Subscribe
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (groupCursorAdapter != null) {
            if (!isSpecialShowType()) {
                groupCursorAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The tab helper binds to the finished view and the meeting banner model starts only after
     * onCreateView has returned it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageTabHelper.bindView(view, showType);
        meetingBannerViewModel.start();
    }

    /**
     * Restarts loader 0 so onCreateLoader queries again; it does nothing while the activity is
     * gone or finishing, or outside mode 0.
     */
    public void refresh() {
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            return;
        }
        if (0 != showType) {
            return;
        }
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Handlers kept in their own object so they are registered with EventBusHelper separately from
     * the fragment; they read and change the fragment's fields.
     */
    private class NewMsgEventSubscriber {

        @com.squareup.otto.Subscribe
        public void onClassifyTypeChangeEvent(ClassifyTypeChangeEvent event) {
            if (groupFilterHelper != null) {
                groupFilterHelper.onClassifyTypeChangeEvent(event);
            }
        }

        @com.squareup.otto.Subscribe
        public void onEvent(AvatarChangeEvent event) {
            // Reloads the user's avatar into the title icon from a URL resized to 180.
            final String url = ImageLoader.getResizedUrl(Me.get().photoUrl, 180);
            ImageLoader.displayAvatar(getActivity(), url, titleBar.getTitleIcon(),
                    R.drawable.common_img_people, false);
        }

        @com.squareup.otto.Subscribe
        public void onEvent(final WorkBenchUnReadEvent event) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // isDestroyed is called only above JELLY_BEAN_MR1; events for a finished or
                // destroyed activity, or without a title icon, are dropped, and the badge is set
                // on the UI thread.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                    return;
                }
                if (event == null) {
                    return;
                }
                if (titleBar.getTitleIcon() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setBadgeCount(event.mUnReadCount);
                    }
                });
            }
        }

        /**
         * An IM refresh reloads the list through refresh, so it only has an effect in mode 0.
         */
        @com.squareup.otto.Subscribe
        public void onEvent(ImRefreshEvent event) {
            refresh();
        }

        @com.squareup.otto.Subscribe
        public void onGroupClassifyChangeEvent(ClassifyChangeEvent event) {
            if (groupFilterHelper != null) {
                groupFilterHelper.refreshClassify(event.enabled);
            }
        }

        @com.squareup.otto.Subscribe
        public void onMarkGroupAsReadEvent(MarkReadEvent event) {
            // Only the instance whose activity is the app's current foreground activity handles
            // the event, so other live instances do not send the same mark-read request; only
            // classify type 5 triggers it.
            Activity currentActivity = ((MelvenixApplication) MelvenixApplication.getContext()).getCurrentActivity();
            boolean match = getActivity() != null && getActivity() == currentActivity;
            if (!match) {
                return;
            }

            groupClassifyType = event.groupClassifyType;
            if (groupClassifyType == 5) {
                markGroupRead(event.group);
            }
        }

        /**
         * Reloads the force-top ids while the activity is still alive.
         */
        @com.squareup.otto.Subscribe
        public void reInitLoader(GroupReinitEvent event) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                loadForceTopGroups();
            }
        }
    }

    /**
     * Tells whether the classify type is 2 or 3; the pull-refresh guard and the work-status
     * handler both check it.
     */
    private boolean isSpecialShowType() {
        return groupClassifyType == 2
                || groupClassifyType == 3;
    }

    /**
     * Allows pull-to-refresh only where the default scroll check allows it and the classify type
     * is neither 2 nor 3.
     */
    public class PullRefreshGuard extends com.scwang.smartrefresh.layout.impl.ScrollBoundaryDeciderAdapter {

        @Override
        public boolean canRefresh(View content) {
            if (super.canRefresh(content)) {
                if (isSpecialShowType()) {
                    return false;
                }

                return true;
            }

            return false;
        }

    }

    /**
     * Holds the polling state for mode 3: fetching blocks double registration with PollManager and
     * makes late responses be dropped once stopped; multiSelectMode is read by the list's click
     * handlers.
     */
    class PublicGroupFetcher {
        private AtomicBoolean fetching = new AtomicBoolean(false);

        private AtomicBoolean paused = new AtomicBoolean(false);

        private AtomicBoolean multiSelectMode = new AtomicBoolean(false);

        private boolean isMultiSelectMode() {
            return multiSelectMode.get();
        }

        /**
         * Clears fetching first, so a response arriving after this point is dropped by the
         * listener, then unregisters and cancels the timer in mode 3.
         */
        void stopFetcher() {
            fetching.set(false);
            if (3 == showType) {
                unregisterFetcher();
            }
        }

        void unregisterFetcher() {
            PollManager.unregister(publicGroupListener);
            if (scheduledFetcher != null) {
                scheduledFetcher.cancelTimer();
            }
        }

        /**
         * Starts polling only in mode 3, with the network up and polling not already running; it
         * registers the listener and schedules the first sync after delay, which is 100 ms from
         * onActivityCreated and 15000 ms after a network change. Errors are only printed.
         */
        void startFetcher(long delay) {
            if (3 != showType) {
                return;
            }
            Logger.i("NewMsgFragment", "startFetcherPublicGroupList");
            try {
                if (NetworkStateReceiver.isNetworkAvailable()) {
                    if (fetching.get()) {
                        return;
                    }

                    fetching.set(true);

                    PollManager.register(publicGroupListener);
                    scheduleFetch(delay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * getType reports 7 to PollManager; responses are handed on only while fetching is true.
         */
        private PollListener publicGroupListener = new PollListener() {
            @Override
            public void onResponse(NetResponse response) {
                if (!fetching.get()) {
                    return;
                }

                handlePublicGroupListResponse(response);
            }

            @Override
            public int getType() {
                return 7;
            }
        };
    }

    /**
     * Handles one public-group poll response. Every path that gets past the finishing check
     * schedules the next sync 15000 ms later: after a failed response, after an empty group list,
     * after a failed local write, or after a successful write while the activity is alive. The
     * sync therefore keeps repeating.
     */
    private void handlePublicGroupListResponse(NetResponse response) {
        Logger.i("NewMsgFragment", "doPublicGroupListResponse");
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        // The loading footer ends as soon as any response arrives, before its content is checked.
        showLoadingTheEnd();

        final PublicGroupListResponse plResponse = (PublicGroupListResponse) response;
        if (!plResponse.isOk()) {
            Logger.d("NewMsgFragment", "轮询消息PublicGroupLis失败，原因：" + plResponse.getError());
            scheduleFetch(15000);
            return;
        }

        // 网络失败提示仍在显示时，通知网络已恢复
        if (networkFailedView != null && networkFailedView.getVisibility() != View.GONE) {
            mActivity.sendBroadcast(new Intent("com.dornemex.network.connect.success"));
        }

        List<Group> reponseGroupList = plResponse.getGroups();

        if (reponseGroupList != null && reponseGroupList.size() > 0) {
            publicGroupRequestId = ApiClient.execute(reponseGroupList, new ApiClient.RequestCallback<List<Group>>() {

                @Override
                public void onFail(List<Group> data, AbsException error) {
                    Logger.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate " + error.getMsg());
                    scheduleFetch(15000);
                }

                @Override
                public void onSuccess(List<Group> data) {
                    onBulkUpdated(data);
                }

                @Override
                public void run(List<Group> data) throws AbsException {
                    Logger.i("NewMsgFragment", "doPublicGroupListResponse开始bulkUpdate");

                    // The list is walked backwards so that removing an entry never moves an entry
                    // not yet checked; for example, with [A, X, B] and X excluded, index 2 is
                    // checked, then index 1 is removed, then index 0 is checked.
                    if (excludeGroup != null && excludeGroup.groupId != null) {
                        for (int cnt = data.size() - 1; cnt >= 0; cnt--) {
                            Group group = data.get(cnt);
                            if (group != null && excludeGroup.groupId.equals(group.groupId)) {
                                Logger.i("NewMsgFragment", "doPublicGroupListResponse开始去除错误的");
                                data.remove(cnt);
                            }
                        }
                    }

                    messageDataHelper.bulkUpdate(data);
                    Logger.i("NewMsgFragment", "doPublicGroupListResponse完成bulkUpdate");
                    // The server's update time is stored only when it is not blank, and
                    // scheduleFetch sends it as the timestamp of the next sync.
                    if (!StringUtils.isBlank(plResponse.getUpdateTime())) {
                        Cache.setPublicUpdateTime(publicId, plResponse.getUpdateTime());
                    }
                }

                public void onBulkUpdated(List<Group> data) {
                    if (ActivityUtils.isActivityFinishing(mActivity)) {
                        return;
                    }
                    scheduleFetch(15000);
                }
            });
        } else {
            scheduleFetch(15000);
        }
    }

    /**
     * Shows a to-do notice in the banner header, in mode 0 outside relation mode only. A null
     * argument loads the parent notice from preferences and calls itself once with it; nothing is
     * shown while the filter popup is open. Showing a notice also posts a RefreshMsgEvent.
     */
    private void updateTodoNotice(TodoNotice todoNotice) {
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;

        if (showType != 0 || UserPrefs.isRelation())
            return;

        if (todoNotice == null) {
            TodoNotice parentNotice = TodoNotice.obtain(AppPreferences.getInstance().getString("biz_todo_route_todo_notice_parent"));
            if (parentNotice != null) {
                updateTodoNotice(parentNotice);
            }
        } else {
            if (groupFilterPopup != null && groupFilterPopup.isShow()) {
                return;
            }

            RefreshMsgEvent event = new RefreshMsgEvent();
            EventBusHelper.post(event);
            if (adBannerHolder != null) {
                adBannerHolder.showTodoNotice(todoNotice);
                adBannerHolder.updateTodoNoticeCount(todoNotice);
            }
        }

        // Only a non-null notice reaches this check, so it runs during the nested call: under
        // session key "1", a notice with no unread items plus an empty adapter shows the filter
        // popup's empty state.
        if (TextUtils.equals(TeamSettings.getSessionKey(), "1")
                && todoNotice != null && todoNotice.getUnReadCount() <= 0) {
            if (groupCursorAdapter != null && groupCursorAdapter.getCount() == 0) {
                if (groupFilterPopup != null)
                    groupFilterPopup.setEmptyVisible(true);
            }
        }
    }

    /**
     * Creates the timer on first use and schedules one sync after the given time; when it is due,
     * the public account groups are synced through ApiClient using the stored update time for
     * publicId, and the callbacks ignore the outcome.
     */
    private void scheduleFetch(long after) {
        Logger.i("NewMsgFragment", "scheduled fetch in " + after + " milli seconds");

        if (scheduledFetcher == null) {
            scheduledFetcher = new ScheduledFetcher();
        }

        scheduledFetcher.schedule(after, new ScheduledFetcher.FetchTickListener() {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFetchDue() {
                ApiClient.execute(null, new ApiClient.RequestCallback<Object>() {

                    @Override
                    public void onFail(Object data, AbsException error) {
                    }

                    @Override
                    public void onSuccess(Object data) {
                    }

                    @Override
                    public void run(Object data) throws AbsException {
                        String timeStamp = Cache.getPublicUpdateTime(publicId);
                        RemoteSyncManager.getInstance().syncPublicAccountGroups(publicId, timeStamp);
                    }
                });
            }

        });
    }

    /**
     * Created on the first scheduleFetch and cancelled by unregisterFetcher.
     */
    private ScheduledFetcher scheduledFetcher;

    /**
     * Sets showType on the new instance directly, so it is already set when the fragment's
     * lifecycle calls start.
     */
    public static NewMsgFragment newInstance(int showtype) {
        NewMsgFragment fragment = new NewMsgFragment();
        fragment.showType = showtype;
        return fragment;
    }

    /**
     * Posts the footer change through the list view so it runs on the main thread, since
     * handlePublicGroupListResponse calls this from the poll callback.
     */
    private void showLoadingTheEnd() {
        groupListView.post(new Runnable() {

            @Override
            public void run() {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        });
    }

    /**
     * Scans list positions after curPos, headers included, for the first row with unread messages,
     * and returns 0 when none is found, so the next search starts over from the top. For example,
     * with two headers and curPos 5, position 6 maps to adapter index 4.
     */
    private int findNextUnreadPosition(int curPos) {
        int next = curPos;
        while (++next < groupListView.getCount()) {
            Group group = (Group) groupCursorAdapter.getItem(next - groupListView.getHeaderViewsCount());
            if (group != null && group.unreadCount > 0) {
                return next;
            }
        }
        return 0;
    }

    /**
     * A delay of 0 sets the offline notice at once; any other value checks the network again after
     * that delay. Every call in this class passes 0.
     */
    private void setNetworkStateView(int delay) {
        if (delay == 0) {
            if (networkFailedView != null) {
                networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
            }
        } else {
            if (networkFailedView != null) {
                networkFailedView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        networkFailedView.setVisibility(NetworkStateReceiver.isNetworkAvailable() ? View.GONE : View.VISIBLE);
                    }
                }, delay);
            }
        }
    }

    /**
     * Only mode 2 uses the multi-session empty view: it is shown for 0 rows and hidden otherwise.
     */
    private void updateNoDataView(int count) {
        if (2 != showType) {
            return;
        }
        if (count > 0) {
            emptyMultiSessionView.setVisibility(View.GONE);
        } else {
            emptyMultiSessionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 3 starts polling after 100 ms; other types do nothing.
     */
    private void startFetchIfPublic(int type) {
        if (type == 3) {
            fetchController.startFetcher(100);
        }
    }

    /**
     * Maps the two handled actions to handler messages 0 and 1, each delayed by 1000 ms. Removing
     * a pending message of the same kind first merges bursts: three net_state broadcasts within
     * one second lead to a single handling 1000 ms after the last of them.
     */
    private BroadcastReceiver netStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? "" : intent.getAction();
            int delay = 0;
            int what = 0;
            if ("com.dornemex.xt.net_state".equals(action)) {
                delay = 1000;
                what = 0;
            } else if ("com.dornemex.network.connect.success".equals(action)) {
                what = 1;
                delay = 1000;
            } else {
                return;
            }

            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }

    };

    /**
     * Modes other than 0, and relation mode, show a title that depends on the network and hide the
     * arrow; mode 0 takes its title from the filter helper and shows the arrow.
     */
    private void updateTitle() {
        if (titleBar != null) {
            if (showType != 0 || UserPrefs.isRelation()) {
                titleBar.setTitle(NetworkStateReceiver.isNetworkAvailable() ? R.string.ext_323 : R.string.ext_324);
                titleBar.setArrowVisibility(View.GONE);
            } else {
                if (groupFilterHelper != null) {
                    groupFilterHelper.refreshTitle();
                }
                titleBar.setArrowVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queues the three unread recounts on the fragment's executor in mode 0 only; they share one
     * try, so an error in one skips the recounts after it for that run.
     */
    private void refreshDataHelperAsync() {
        if (showType != 0) {
            return;
        }

        unreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    messageDataHelper.refreshUnreadCount();
                    messageDataHelper.refreshTodoUnreadCount();
                    messageDataHelper.refreshPublicUnreadCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * In mode 0 only, tells listeners that the recent contacts changed after a delete.
     */
    private void sendRecentContactsBroadcast() {
        if (showType != 0) {
            return;
        }
        Intent intent = new Intent("com.dornemex.xt.recent_contacts");
        mActivity.sendBroadcast(intent);
    }

    /**
     * Checks whether the top activity of the most recent task has a class name containing the
     * to-do notice activity's name.
     */
    private boolean isTodoNoticeActivityOnTop() {
        ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getRunningTasks(1).get(0).topActivity.getClassName()
                .contains("com.galvonex.todonoticenew.TodoNoticeActivity");
    }

    /**
     * In mode 3, a long press offers a single action, which deletes that public account's messages
     * locally; footer positions and multi-select mode open nothing.
     */
    private void setupLongClickListener() {
        if (3 == showType) {
            groupListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                               long id) {

                    if (fetchController.isMultiSelectMode()) {
                        return false;
                    }

                    if (position - groupListView.getHeaderViewsCount() >= groupCursorAdapter.getCount()) {
                        return false;
                    }
                    final Group group = (Group) groupCursorAdapter.getItem(position - groupListView.getHeaderViewsCount());
                    final String[] items = new String[]{
                            getString(R.string.public_account_delete_message)};
                    if (group != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (items[which]
                                        .equals(getString(R.string.public_account_delete_message))) {
                                    if (group != null) {
                                        messageDataHelper.deletePublicAccountMessages(group);
                                    }
                                }
                            }
                        });
                        builder.create().show();
                    }

                    return true;
                }
            });

        }
    }

    /**
     * In mode 0 only, keeps the force-top ids from the callback unless they are null or the
     * activity is gone; until then the long-press menu handles every group the normal way.
     */
    private void loadForceTopGroups() {
        if (showType != 0) {
            return;
        }
        ForceTopPubHelper.loadForceTopGroupIds(new ForceTopPubHelper.ForceTopCallback() {
            @Override
            public void onResult(List<String> groupIds) {
                if (groupIds == null) {
                    return;
                }

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                forceTopGroupIds = groupIds;
            }
        });
    }

    /**
     * Mode 5 only: run sends a synchronous groups request for mNetworkId that fills the response
     * field, and onSuccess saves the groups locally. An empty result shows the no-unread layout in
     * place of the list. Loader 0 is started straight away, so rows saved later reach the list
     * through the cursor.
     */
    private void fetchMessageGroups() {
        groupListRequestId = ApiClient.execute(pos, new ApiClient.RequestCallback<Integer>() {

            NetworkGroupsResponse response = new NetworkGroupsResponse();

            @Override
            public void onFail(Integer data, AbsException error) {
            }

            @Override
            public void onSuccess(Integer data) {
                if (response.isOk()) {
                    messageDataHelper.saveRelationGroups(response.groups);
                    if (response.groups.size() <= 0) {
                        noUnreadMsgLayout.setVisibility(View.VISIBLE);
                        mFrameLayout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void run(Integer data) throws AbsException {
                NetworkGroupsRequest request = new NetworkGroupsRequest();
                request.networkId = mNetworkId;
                NetClient.sendSync(request, response);
            }

        });

        getLoaderManager().initLoader(0, null, this);

        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }

    /**
     * Queues person details for type 1 groups in the visible range that are not cached yet. List
     * positions are mapped to adapter indexes and clamped; for example, with 3 headers, visible
     * positions 1 to 10 and 5 rows, index1 is max(0, -2) = 0 and index2 is min(4, 7) = 4.
     */
    private void cacheVisibleGroups() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        int headerCount = groupListView.getHeaderViewsCount();
        int index1 = Math.max(0, groupListView.getFirstVisiblePosition() - headerCount);
        int index2 = Math.min(groupCursorAdapter.getCount() - 1, groupListView.getLastVisiblePosition() - headerCount);
        for (int i = index1; i <= index2; i++) {
            Group group = (Group) groupCursorAdapter.getItem(i);
            if (group != null
                    && group.groupType == 1) {
                boolean has = PersonDetailLoader.getInstance().hasCachedDetail(group.groupId);
                if (!has) {
                    PersonDetailLoader.getInstance().add(group.groupId);
                }
            }
        }
    }

    /**
     * Puts the unread cursor back to 0 and scrolls the list to the top.
     */
    @Override
    public void onFragmentReset(Activity activity) {
        super.onFragmentReset(activity);
        pos = 0;
        ListPositionHelper.scrollToPosition(groupListView, pos);
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    /**
     * Each visit cancels the previous scroll request, then jumps to the next unread row after pos
     * and keeps it in pos, so repeated visits step through unread rows and go back to the top once
     * past the last one; run is empty, so the work happens in onSuccess.
     */
    @Override
    public void onFragmentVisible(Activity from2) {
        super.onFragmentVisible(from2);
        // 定位到有未读消息的地方
        ApiClient.getInstance().getTaskManager().cancel(scrollRequestId, true);
        scrollRequestId = ApiClient.execute(pos, new ApiClient.RequestCallback<Integer>() {

            private int cachedPosition = -1;

            @Override
            public void onFail(Integer data, AbsException error) {

            }

            @Override
            public void onSuccess(Integer data) {
                cachedPosition = findNextUnreadPosition(pos);
                pos = cachedPosition;
                ListPositionHelper.scrollToPosition(groupListView, pos);
            }

            @Override
            public void run(Integer data) throws AbsException {
            }

        });
    }

    /**
     * Public accounts log an event named after the account, and type 8 public accounts log one
     * more trace; all other groups log msg_display.
     */
    private void traceGroupOpen(Group group) {
        if (group == null)
            return;
        if (group.isPublicAccount()) {
            TraceUtil.traceEvent("msg_pubacc", group.groupName);
            if (group.groupType != 8) {
                return;
            }
            TraceUtil.trace("msg_public_todo");
        } else {
            TraceUtil.trace("msg_display");
        }
    }

    /**
     * Logs the action even when there is nothing to clear, then returns for groups with 0 unread.
     * Relation groups get their placeholder text before the request; when the server accepts, the
     * count is zeroed in the store and the message cache and a RefreshMsgEvent is posted, and
     * otherwise the error is shown. A result that arrives after mActivity is null is ignored.
     */
    private void markGroupRead(final Group group) {
        TraceUtil.trace("session_mark_read");
        if (group.unreadCount == 0) {
            return;
        }
        if (group.isRelationGroup()) {
            group.lastMsgContent = getString(R.string.no_unread_message);
        }
        GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
        request.setGroupId(group.groupId);
        NetClient.send(request, new GroupMarkAllAsReadResponse(), new SimpleCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (null != mActivity) {
                    if (response.isOk()) {
                        group.unreadCount = 0;
                        messageDataHelper.update(group);
                        MsgCacheItem.markAllAsRead(group.groupId);
                        EventBusHelper.post(new RefreshMsgEvent());
                    } else {
                        ToastUtil.show(MelvenixApplication.getContext(), response.getError());
                    }
                }
            }
        });
    }

    /**
     * Asks the server to set the group's status to 0; on success the bit with value 8 in the local
     * status is flipped with XOR, so doing it twice restores the old value, and the row is saved
     * with a new helper. A failure shows a toast.
     */
    private void hideGroup(final Group group) {
        if (null == group) {
            return;
        }
        GroupStatusRequest request = new GroupStatusRequest();
        request.setGroupId(group.groupId);
        request.setStatus(0);

        NetClient.sendWithActivity(mActivity, request, new GroupStatusResponse(), new SimpleCallback<NetResponse>() {
            @Override
            public void onResult(NetResponse response) {
                if (response.isSuccess()) {
                    group.status ^= 8;
                    XTMessageDataHelper helper = new XTMessageDataHelper(mActivity);
                    helper.updateStatus(group);
                } else {
                    ToastUtil.show(mActivity, getString(R.string.toast_27));
                }
            }
        });
    }

    /**
     * Set only in onCreateView for mode 0 outside relation mode, and null in every other case; the
     * ad, to-do notice and unread-count code all check it.
     */
    private TodoNoticeView adBannerHolder;

    /**
     * Receives the count asked for in onResume and onHiddenChanged and passes it to the banner
     * header when it exists.
     */
    @Override
    public void onUnreadNumResult(int count) {
        if (adBannerHolder != null) {
            adBannerHolder.setUnreadCount(count);
        }
    }
}
