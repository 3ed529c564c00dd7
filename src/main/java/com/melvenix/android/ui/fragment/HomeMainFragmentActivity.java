/*
 * Hosts the app's home screen: a bottom grid of tabs driven by HomeMenuViewModel, with each tab's
 * fragment built on demand and swapped into one content container. onCreate runs a long startup
 * sequence covering the kick-out check, layout, bus and receiver registration, push and deep-link
 * handling, one-off server syncs and database cleanup. initView then starts the menu load, and the
 * menu observer picks and shows the first tab. Tab taps, new intents, restored state and back
 * presses all lead into switchTab, which keeps currentMenuKey and the weak currentFragment
 * reference in step. Unread badges are refreshed from bus events, and the static currentInstance
 * lets other code reach or finish the running home screen.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.hpcastsdk.controler.mirror.HappyCastManager;
import com.telnomex.home.NewWorkBenchFragment;
import com.telnomex.home.event.HomeStub;
import com.telnomex.lebo.LeboUtils;
import com.telnomex.tip.HomeMainPopWindow;
import com.telnomex.wakeup.DailyLoginReporter;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.dao.ReadMsgTaskDao;
import com.melvenix.android.dao.RelatedPersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.event.ColleagueDataEvent;
import com.melvenix.android.event.ScreenUtils;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.service.LockScreenReceiver;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.TabFragment;
import com.melvenix.android.ui.homemain.BatteryOptimizeHelper;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.homemain.DesktopLoginIndicator;
import com.melvenix.android.ui.homemain.DrawerHomeController;
import com.melvenix.android.ui.homemain.HomeCallback;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.TabMenuAdapter;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.event.MenuInfoEvent;
import com.melvenix.android.ui.homemain.menu.model.HomeMenuViewModel;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.ui.push.PushHelper;
import com.melvenix.android.unlockgesture.CreateGesturePasswordActivity;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.AppListCache;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.PushMessageHandler;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.tracker.ActivityTracker;
import com.melvenix.client.R;
import com.melvenix.client.settings.ClientSettings;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicResponse;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.emp.core.config.EmpClient;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LightAppStateUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvonex.account.login.activity.SetNameAndPhotoActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.cast.CastManager;
import com.galvonex.checkin.homepage.AttendReminderManager;
import com.galvonex.checkin.homepage.CheckinHomeManager;
import com.galvonex.checkin.lifecycle.CheckinLifecycleManager;
import com.galvonex.checkin.utils.AttendRecordUtils;
import com.galvonex.common.util.ThreadUtils;
import com.galvonex.component.ToolbarBinder;
import com.galvonex.base.dialog.LoadingDialogFactory;
import com.galvonex.domain.UserProtocolInfo;
import com.galvonex.erp.event.ErpRefreshEvent;
import com.galvonex.erp.model.ErpInfoHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.fetch.PreFetchReadManager;
import com.galvonex.im.group.event.GroupUpdateEvent;
import com.galvonex.im.group.filter.GroupFilterManager;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.language.LanguageManager;
import com.galvonex.logging.Logger;
import com.galvonex.logging.ReportManager;
import com.galvonex.module.sdk.ModuleDataListener;
import com.galvonex.module.sdk.ModuleEventListener;
import com.galvonex.module.sdk.ModuleManager;
import com.galvonex.module.sdk.ModuleProvider;
import com.galvonex.module.sdk.data.UserWrapper;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AuthTokenRequest;
import com.galvonex.request.EnableXiaoYunZhuLiRequest;
import com.galvonex.request.GetUserProtocolRequest;
import com.galvonex.request.LogoutRequest;
import com.galvonex.ui.activity.AgreementActivity;
import com.galvonex.ui.security.ScreenSecurityHelper;
import com.galvonex.update.UpgradeManager;
import com.galvonex.utils.DeviceIdHelper;
import com.galvonex.utils.GuideFlags;
import com.galvonex.utils.ResourceUtils;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.web.miniapp.launcher.MiniAppLauncher;
import com.galvonex.web.ui.WebLauncher;
import com.zennoria.meeting.app.unify.UnifyMeetingManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HomeMainFragmentActivity extends KDBaseFragmentActivity implements HomeTabHost, HomeCallback, ModuleEventListener, ModuleDataListener, ScreenSecurityHelper.SecurityListener {
    /**
     * Set in onCreate and cleared only by finishHomeMain; getActivity hands it to code that holds
     * no reference to this screen.
     */
    private static HomeMainFragmentActivity currentInstance;
    private LockScreenReceiver lockScreenReceiver;
    private HomeMainPopWindow homeMainPopWindow;
    /**
     * Key of the tab last shown by switchTab. findFragmentByKey uses it to find the fragment to
     * hide, reselect or send back presses to.
     */
    private String currentMenuKey = "";
    /**
     * Set in onDestroy so that tab clicks arriving after teardown are ignored by the menu
     * listener.
     */
    private boolean mDestroyed = false;
    /**
     * The same list instance is handed to TabMenuAdapter in initView. The menu observer clears and
     * refills it in place, so the adapter sees new items without being recreated.
     */
    private List<TabMenuItem> tabMenuItems;
    /**
     * Asks whether the user is an admin. onCreate stores the answer through
     * TeamSettings.setAppManager and ignores errors.
     */
    private AuthorityModel mAuthorityModel = new AuthorityModel();
    /**
     * Held weakly so the host does not keep a removed tab fragment alive. onActivityResult, back
     * handling and getTopBar all read it and tolerate a cleared reference.
     */
    protected WeakReference<Fragment> currentFragment;
    private TabMenuAdapter tabMenuAdapter;
    private HomeMenuViewModel homeMenuViewModel;
    private XTMessageDataHelper xtMessageDataHelper;
    private View tabDivider;
    private RecyclerView footerGridMenu;

    /**
     * The drawer and desktop-login helpers receive lifecycle calls forwarded from onCreate,
     * onResume, onActivityResult and onDestroy. The menu observer locks or enables them.
     */
    private DrawerHomeController drawerHelper = new DrawerHomeController(this);
    private DesktopLoginIndicator secondaryHelper = new DesktopLoginIndicator(this, true);

    /**
     * Opens the screen that a notification points at. The push is read first as a serialized
     * PushMessage extra, then as a JSON string extra; with neither present, nothing happens.
     */
    private void parsePushIntent(Intent intent, Bundle savedInstanceState) {
        // A recreated activity still carries its launch intent, so the flag written by
        // onSaveInstanceState stops the same push from being handled again after a restore.
        boolean isRestore = (null != savedInstanceState) && savedInstanceState.getBoolean(ACTIVITY_ON_SAVE_PROP_NAME, false);
        if (isRestore) {
            Logger.debug("yzj-im", "HomeMain parsePushIntent, return because isRestore = true");
            return;
        }
        PushMessage pm = (PushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
        if (null == pm) {
            String jsonStr = intent.getStringExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE_AS_JSONSTR");
            if (!TextUtils.isEmpty(jsonStr)) {
                pm = PushMessage.fromJSON(jsonStr);
            }
        }
        if (null == pm) {
            return;
        }
        Logger.debug("yzj-im", "HomeMain parsePushIntent, do jump to target");
        PushMessageHandler.handlePushMessage(this, pm);
    }

    /**
     * This and isApplicationMenuShown answer false until initView has created the adapter.
     * switchTab and the menu observer use them to set the isNeedHideForTab argument of the message
     * and workbench fragments.
     */
    public boolean isContactsMenuShown() {
        return tabMenuAdapter != null && tabMenuAdapter.containsMenuType(MenuType.CONTACTS);
    }

    public boolean isApplicationMenuShown() {
        return tabMenuAdapter != null && tabMenuAdapter.containsMenuType(MenuType.APPLICATION);
    }

    @Override
    public View getFooterMenuView() {
        return footerGridMenu;
    }

    @Override
    public void hideTabDivider() {
        if (tabDivider != null) {
            tabDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTabDivider() {
        if (tabDivider != null) {
            tabDivider.setVisibility(View.VISIBLE);
        }
    }

    /** The home's top bar: the shown tab's own title bar (the home's layout has none); null when the tab has none. */
    public View getTopBar() {
        Fragment tab = currentFragment != null ? currentFragment.get() : null;
        return tab instanceof com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature ? ((com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature) tab).titleBar : null;
    }

    /** Shows or hides the bottom tabs (and their divider), e.g. while the workbench fills the screen. */
    public void setBottomTabsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (footerGridMenu != null) {
            footerGridMenu.setVisibility(visibility);
        }
        if (tabDivider != null) {
            tabDivider.setVisibility(visibility);
        }
    }

    /** The message title's badge is not updated while the drawer covers the title. */
    public boolean isTitleBadgeHidden() {
        return drawerHelper.isOpened();
    }

    public void refreshDrawer() {
        drawerHelper.openDrawer();
    }

    /**
     * Sends the whole task to the background instead of finishing, so the home screen survives a
     * back press.
     */
    public boolean moveToBack() {
        return moveTaskToBack(true);
    }

    private List<CommonAdList> commonAdList = null;

    public List<CommonAdList> getCommonAdList() {
        return commonAdList;
    }

    /**
     * A negative position is ignored. Otherwise the adapter's badge at that position is set to
     * unreadCount; tab clicks pass 0 here to reset a custom tab's badge.
     */
    public void updateMenuBadge(int pos, int unreadCount) {
        if (pos >= 0) {
            tabMenuAdapter.updateUnreadCount(pos, unreadCount);
        }
    }

    /**
     * Called at the end of every switchTab, including a reselect; only a weak reference is kept.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = new WeakReference<>(fragment);
    }

    @com.squareup.otto.Subscribe
    public void changeHomeEvent(HomeStub homeStub) {

    }

    /**
     * Acts only on the first down event of the back key (repeatCount 0), so holding the key does
     * not repeat the handling. The checks run in a fixed order and the first match consumes the
     * key. An open drawer closes. The application tab runs its top-bar click action. A TabFragment
     * may consume the key through onBackPressed. Otherwise the task moves to the back, so back
     * never finishes this activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (drawerHelper.isOpened()) {
                drawerHelper.closeDrawer();
                return true;
            }

            // While an XTApplicationFragment is the current application tab, this returns true
            // whether or not the fragment is found, so the later checks never run for that tab.
            if (currentMenuKey.equals(MenuType.APPLICATION.getStaticKey()) && findFragmentByKey(currentMenuKey) instanceof XTApplicationFragment) {
                XTApplicationFragment applicationFragment = (XTApplicationFragment) findFragmentByKey(currentMenuKey);
                if (applicationFragment != null) {
                    applicationFragment.onTopBarClick();
                }
                return true;
            }

            if (currentFragment != null && currentFragment.get() != null && currentFragment.get() instanceof TabFragment
                    && ((TabFragment) currentFragment.get()).onBackPressed()) {
                return true;
            }

            moveToBack();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Example: hasUnread true, the stored workbench flag set and the message tab selected give a
     * badge of 1. Selecting the workbench itself, or either flag being false, gives 0, which
     * resets the badge.
     */
    public void updateWorkbenchBadge(boolean hasUnread) {
        if (tabMenuAdapter == null) {
            return;
        }

        int badgeCount = 0;
        if (hasUnread && TeamSettings.hasUnreadSpWorkBenchCount()) {
            if (tabMenuAdapter.getSelectedIndex() != tabMenuAdapter.indexOfMenuType(MenuType.WORKBENCH)) {
                //目前只能看见是否含有未读
                badgeCount = 1;
            }
        }

        tabMenuAdapter.updateUnreadCount(tabMenuAdapter.indexOfMenuType(MenuType.WORKBENCH), badgeCount);
    }

    /**
     * The transition override follows super.finish so the zoom animations replace the default exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Results are not filtered by requestCode here. Each one goes to the shown tab fragment, to
     * the screen-share start handler while casting, and then to both helpers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
            Fragment fragment = currentFragment.get();
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // The result is passed to startScreenShareResult only while casting; a false return shows
        // a toast.
        if (LeboUtils.getInstance(HomeMainFragmentActivity.this).isCasting()) {
            if (!HappyCastManager.getInstance()
                    .startScreenShareResult(requestCode, resultCode, data)) {
                ToastUtil.show(HomeMainFragmentActivity.this, "start screen share failed!!");
            }
        }
        drawerHelper.onActivityResult(requestCode, resultCode, data);
        secondaryHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Written by onSaveInstanceState and read by parsePushIntent to recognise a restore.
     */
    private static final String ACTIVITY_ON_SAVE_PROP_NAME = "onSaveInstanceStateCalled";

    /**
     * The stored count is both a counter and an opt-out: any value of 10000 or more suppresses the
     * dialog. Cancelling adds 1. Cancelling covers the negative button, back, and the OK button
     * below Android 8. The Android 8 positive button only dismisses the dialog, so the count stays
     * as it is.
     */
    private void showNotificationEnableDialog() {
        int showCount = FeatureSwitchUtil.getNotifyDialogCount();
        if (showCount >= 10000) {
            return;
        }
        // Settings.ACTION_APP_NOTIFICATION_SETTINGS needs API 26, so only there does the positive
        // button lead to settings; older versions get a plain OK that cancels.
        boolean android8 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notification_not_enabled);
        builder.setMessage(android8 ? R.string.notification_not_enabled_long
                : R.string.notification_not_enabled_long_below_android_8);
        boolean goSet = android8;
        builder.setPositiveButton(android8 ? R.string.go_set : android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (goSet) {
                            // Always true when goSet is true; it keeps the API 26 settings action
                            // under an explicit version check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                try {
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //打开失败时提示，并不再弹框
                                    Toast.makeText(HomeMainFragmentActivity.this, R.string.unsupported_operation, Toast.LENGTH_SHORT).show();
                                    FeatureSwitchUtil.setNotifyDialogCount(10000);
                                }
                            }
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FeatureSwitchUtil.setNotifyDialogCount(FeatureSwitchUtil.getNotifyDialogCount() + 1);
            }
        });
        // Example: with count 0 the first dialog has no checkbox, and a cancel makes the count 1.
        // The next dialog shows the checkbox. Ticking it stores 10000, and the cancel that follows
        // makes 10001, still suppressed. Unticking stores 10, which a cancel turns into 11.
        if (showCount > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_do_not_ask_again, null);
            builder.setView(view);
            CheckBox cb = view.findViewById(com.bun.miitmdid.R.id.checkbox);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    FeatureSwitchUtil.setNotifyDialogCount(isChecked ? 10000 : 10);
                }
            });
        }
        builder.create().show();
    }

    /**
     * Forwards an outside share to ChatActivity by retargeting this activity's own launch intent,
     * so all its extras and data travel along.
     */
    private void handleShareFromOuter() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("share_from_outer") && intent.getBooleanExtra("share_from_outer", false)) {
            // 分享来自外部
            intent.removeExtra("share_from_outer");
            // The flag was removed first, so ChatActivity does not see it and a later read of
            // getIntent() no longer asks for forwarding. From here getIntent() names ChatActivity
            // as its component, while the extras and data that onCreate reads later are unchanged.
            intent.setClass(this, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Reads the cached colleague settings JSON on the io scheduler. With no observeOn, the
     * parsing, TeamSettings.applyDefaults and the ColleagueDataEvent post also run on that
     * background thread. Empty data skips both the apply and the event. A JSON parse error thrown
     * in the consumer reaches the empty error handler and is dropped. So does a null value, which
     * the emitter turns into an error. The emitter never completes.
     */
    @SuppressLint("CheckResult")
    private void loadColleagueData() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(TeamSettings.getString("colleague_data_json"));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String data) throws Exception {
                        handleColleagueData(data);
                    }

                    private void handleColleagueData(String data) throws Exception {
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject s = new JSONObject(data);
                            TeamSettings.applyDefaults(s);
                            EventBusHelper.post(new ColleagueDataEvent());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleError(throwable);
                    }

                    private void handleError(Throwable throwable) {
                    }
                });
    }

    /**
     * Order matters. The bad-token check runs before setContentView, so a kicked-out session
     * finishes without building the layout or registering buses and receivers. The layout is set
     * before initView, ToolbarBinder and the drawer's findViewById. initView starts the menu load,
     * and the menu observer later chooses the first tab.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("yzj-im", "HomeMain onCreate");

        // The user id is attached to crash reports only when it is known.
        if (!TextUtils.isEmpty(com.dornemex.eas.eclite.model.Me.get().id)) {
            CrashReport.putUserData(getApplicationContext(), "personId", com.dornemex.eas.eclite.model.Me.get().id);
        }
        // On a kick-out the login screen has already been started; finishing and returning skips
        // the rest of startup.
        if (handleBadTokenKickOut(getIntent())) {
            finish();
            return;
        }
        // Runs before the layout is set. It may start SetNameAndPhotoActivity for a first mobile
        // login with a blank user name.
        checkCompleteName();
        setContentView(R.layout.fag_homemain_content);
        ReportManager.getInstance().reportUser(
                com.dornemex.eas.eclite.model.Me.get().getUserId(),
                com.dornemex.eas.eclite.model.Me.get().open_eid,
                DeviceIdHelper.getInstance().getDeviceId()
        );
        EventBus.getDefault().register(this);
        EventBusHelper.register(this);
        setStatusBarTransparent();
        FeatureSwitchUtil.setAppActive(true);
        saveCurrentUserState();
        showCompanyGuide();
        showGesturePasswordIfNeeded();
        loadColleagueData();
        // Assigned after the guide, gesture and colleague steps. Until this line, getActivity and
        // finishHomeMain see whatever instance was stored before.
        currentInstance = this;
        handleShareFromOuter();

        // Reads getIntent() again after handleShareFromOuter may have retargeted it; only the data
        // URI is used here.
        Intent uriIntent = getIntent();
        handleUriIntent(uriIntent);

        initView();
        registerModuleCallbacks();
        syncUserInfo();
        registerScreenReceivers();
        // Runs after initView, so a push jump opens on top of the freshly built tabs. Passing
        // savedInstanceState lets a restored activity skip the push.
        parsePushIntent(getIntent(), savedInstanceState);

        // Push is set up only when the user allows incoming messages.
        if (UserPrefs.isReceiveMsgEnabled()) {
            PushHelper.initPush(this);
        }

        syncSubscribePublic();
        initErpInfo();
        new ToolbarBinder().bind(this);
        TraceUtil.trackPage("all");
        checkUserProtocol();
        ScreenSecurityHelper.register(this);
        // The admin answer arrives asynchronously and only updates TeamSettings; an error leaves
        // the stored value untouched.
        mAuthorityModel.queryAuthority(new AuthorityModel.AuthorityListener() {
            @Override
            public void onAuthorityLoaded(boolean isAdmin) {
                TeamSettings.setAppManager(isAdmin);
            }

            @Override
            public void onAuthorityError(String error) {
                //Nothing to do.
            }
        });
        TraceUtil.initTrace();
        ResourceUtils.applyFlagA(false);
        ResourceUtils.applyFlagsB(false, false);

        // Resets the main guide to its first step and sub-step on each creation.
        GuideFlags.Main.guideStep = 0;
        GuideFlags.Main.guideSubStep = 0;

        MiniAppLauncher.getInstance().openMiniApp("common", "miniapp://common");

        // 群过滤
        if (FeatureSwitchUtil.getSettings().getBoolean("fetch_group_filter", false)) {
            // The filter time is reset to 0 only when the fetch_group_filter setting is on.
            GroupFilterManager.setFilterTime(0L);
        }

        //刷新群的已读未读
        PreFetchReadManager.getInstance().queueAllGroups();

        // Needs the nav_view from the layout set earlier in onCreate.
        drawerHelper.initNavView(findViewById(R.id.nav_view));
        secondaryHelper.onCreate();

        //没有就每次都去获取
        if (TextUtils.isEmpty(Cache.getAuthToken(EmpClient.getInstance().getCurrentUserKey()))) {
            // Sent only when no auth token is cached for the current user key. Both callbacks are
            // empty, so onCreate neither waits for the outcome nor reacts to it.
            AuthTokenRequest request = new AuthTokenRequest(new Response.ResponseCallback<AuthTokenRequest.Result>() {
                @Override
                protected void onSuccess(AuthTokenRequest.Result data) {
                    // Nothing to do.
                }

                @Override
                protected void onFailure(NetworkException e) {
                    // Nothing to do.
                }
            });
            request.setParams(NetworkTime.getInstance().getOpenToken(), AppConfig.envConfig, DeviceIdHelper.getInstance().getDeviceId(), "");
            NetworkClient.getInstance().post(request);
        }

        BatteryOptimizeHelper.checkBatteryOptimization(this, false);

        // The dialog is only considered when notifications are off for the app, and even then its
        // stored count may suppress it.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showNotificationEnableDialog();
        }

        NotificationHelper.getInstance().refreshChannels();

        AttendRecordUtils.init();
        // Turns off the home-page reminder and cancels any pending attendance reminder for the
        // application context.
        CheckinHomeManager.getInstance().setReminderEnabled(false);
        AttendReminderManager.getInstance().cancelReminder(getApplicationContext());

        // 将所有“发送中”的消息取消
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IM DB pool, off the main thread; onCreate does not wait for this job
                // or the two below.
                MsgCacheItem.cancelAllSending();
            }
        });

        //将仍为“执行中”状态的任务设置为执行失败
        if (TeamSettings.needResetReadTasks()) {
            ImThreadPool.getDbPool().execute(new Runnable() {
                @Override
                public void run() {
                    ReadMsgTaskDao.setRunningToFail();
                }
            });
        }
        // Unlike the read-task reset above, this job runs on every creation.
        ImThreadPool.getDbPool().execute(new Runnable() {
            @Override
            public void run() {
                RelatedPersonDao.getInstance().resetAwaitingPersons();
            }
        });

        CheckinLifecycleManager.getInstance().onStart();

        WaterMarkUtil.fetchWatermarkInfo();

        NewWorkBenchFragment.syncSchedule();

        enableXiaoYunZhuLi();

        UnifyMeetingManager.instance.init(getApplicationContext());
    }

    /**
     * GetUnreadService is stopped before super.onDestroy. mDestroyed is set right after, so a late
     * tab click is ignored. Unregistering sits in a try block, which also covers the case where
     * onCreate finished early on a kick-out and never registered the receiver.
     */
    @Override
    protected void onDestroy() {
        GetUnreadService.stop(getApplicationContext());
        super.onDestroy();
        mDestroyed = true;
        EventBus.getDefault().unregister(HomeMainFragmentActivity.this);
        AppConfig2.loginErrorCount = 0;
        try {
            unregisterReceiver(lockScreenReceiver);
            EventBusHelper.unregister(this);
        } catch (Exception e) {
        }
        // Clears the shared app-list caches and sets the upgrade listener to null.
        AppListCache.clearAppListCaches();

        ScreenSecurityHelper.unregister(this);
        UpgradeManager.getInstance().setUpdateListener(null);

        LoadingDialogFactory.get(this).dismiss();
        drawerHelper.onDestroy();
        LightAppStateUtils.release(this);
        secondaryHelper.onDestroy();
        CheckinLifecycleManager.getInstance().onRelease();
    }

    /**
     * Delivered on the main thread. The ERP menu is refreshed only when the user has an erpId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchErpInfo(ErpRefreshEvent event) {
        if (!TextUtils.isEmpty(com.dornemex.eas.eclite.model.Me.get().erpId)) {
            homeMenuViewModel.refreshErpMenu();
        }
    }

    /**
     * LiveData.setValue must be called on the main thread, which ThreadMode.MAIN provides; the new
     * list then reaches unreadMenuObserver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMenuInfo(MenuInfoEvent event) {
        homeMenuViewModel.getMenuData().setValue(event.menuItems);
    }

    @com.squareup.otto.Subscribe
    public void saveDisplayPhone(GroupUpdateEvent event) {

    }

    /**
     * A re-delivered intent reuses this instance. A kick-out finishes it as in onCreate. Otherwise
     * the push is handled with a null bundle, so it is never taken for a restore. The tab switch
     * needs both the cache and the adapter: a goto-message extra selects the message tab, and any
     * other intent selects the workbench tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("yzj-im", "HomeMain onNewIntent");
        if (intent.getBooleanExtra("exit", false)) {
            finish();
        }
        if (handleBadTokenKickOut(intent)) {
            finish();
            return;
        }
        parsePushIntent(intent, null);
        if (!Cache.isCacheReady()) {
            return;
        }
        if (tabMenuAdapter == null) {
            return;
        }
        //消息提醒直接跳转到消息列表
        int index;
        if (intent.getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false)) {
            index = tabMenuAdapter.indexOfMenuType(MenuType.MESSAGE);
        } else {
            index = tabMenuAdapter.indexOfMenuType(MenuType.WORKBENCH);
        }
        // selectItem runs only when the highlight must move. switchTab runs either way, and on the
        // current tab it reaches its reselect branch.
        if (index != tabMenuAdapter.getSelectedIndex()) {
            tabMenuAdapter.selectItem(index);
        }
        switchTab(index);
    }

    //调用原生插件回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Tab index restored from saved state. The value 1 is both the default and the value that
     * makes the menu observer fall back to the intent or the adapter's own selection.
     */
    private int currentIndex = 1;

    /**
     * A saved index other than 1 is applied again when the menu observer next runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("CurrentIndex", 1);
    }

    /**
     * Reapplies status bar transparency on each resume. A runnable delayed by 400 ms posts a
     * ScreenUtils event, the type onUnreadChanged subscribes to, then reports the daily login and
     * offers the tip popup.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        setStatusBarTransparent();
        ThreadUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(new ScreenUtils());
                DailyLoginReporter.reportIfNeeded();
                showHomeMainPopWindow();
            }
        }, 400);
        // Clears shown push notifications on every resume.
        PushHelper.clearNotifications(this);
        ActivityTracker.trackResume();
        // 第三方lebo 投屏
        CastManager.getInstance().resumeCast();
        drawerHelper.onResume();
    }

    /**
     * Marks the bundle for parsePushIntent and saves the selected tab for onRestoreInstanceState;
     * no index is stored before initView has run.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ACTIVITY_ON_SAVE_PROP_NAME, true);
        if (null != tabMenuAdapter) {
            outState.putInt("CurrentIndex", tabMenuAdapter.getSelectedIndex());
        }
    }

    /**
     * Returns true only when the intent carries bad_token_kick_out, after starting LoginActivity
     * with CLEAR_TOP; callers then finish. Module state is updated first, and a failure there is
     * printed while the kick-out continues. When user info was wiped, app data is cleared and the
     * error goes to the phone login fragment. Otherwise a logout request, cache clear and logout
     * run, and the error goes to the XT login fragment.
     */
    private boolean handleBadTokenKickOut(Intent intent) {

        Class mClass;
        Bundle bundle = null;
        if (intent.getBooleanExtra("bad_token_kick_out", false)) {
            // The Throwable is never thrown; it only captures the stack of the caller that
            // triggered the kick-out for the log.
            Logger.debug("yzj-im",
                    "homemain handleBadTokenKickOut, call stack（非crash）: "
                            + Log.getStackTraceString(new Throwable("foo")));

            // Drops pending main-handler work that was posted with the token 1 before leaving the
            // session.
            MelvenixApplication.mainHandler.removeCallbacksAndMessages(1);
            try {
                UserWrapper userWrapper = new UserWrapper();
                userWrapper.setOpenId(com.dornemex.eas.eclite.model.Me.get().openId);
                userWrapper.setOid(com.dornemex.eas.eclite.model.Me.get().oId);
                userWrapper.setName(com.dornemex.eas.eclite.model.Me.get().name);
                userWrapper.setUserName(com.dornemex.eas.eclite.model.Me.get().userName);
                userWrapper.setEmail(com.dornemex.eas.eclite.model.Me.get().email);
                userWrapper.setState(153);
                ModuleManager.getInstance().updateUser(userWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String error = intent.getStringExtra("bad_token_kick_out_error");
            if (intent.getBooleanExtra("bad_token_kick_out_is_user_info_wiped", false)) {
                ActivityNavigator.clearAppData(HomeMainFragmentActivity.this);
                mClass = LoginActivity.class;
                bundle = new Bundle();
                bundle.putString("ErrorMsg_Phone", error);
                bundle.putString("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
            } else {
                ActivityNavigator.logoutClearData();
                NetworkClient.getInstance().post(new LogoutRequest(null));
                CacheUtils.clearCache(getApplicationContext());
                LogoutHelper.logout(getApplicationContext());
                mClass = LoginActivity.class;
                bundle = new Bundle();
                bundle.putString("ErrorMsg_Xt", error);
                bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
            }
            Intent i = new Intent(HomeMainFragmentActivity.this, mClass);
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return true;
        }

        return false;
    }

    /**
     * A missing intent, data URI or host triggers the beta update check instead of a link.
     * Example: a URI whose host is start just opens the home screen and skips both steps. Any
     * other host is parsed by AppLinkUtils and opened, also without the beta check.
     */
    private void handleUriIntent(Intent intent) {
        if (intent == null) {
            checkBetaUpdate();
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            checkBetaUpdate();
            return;
        }
        String action = uri.getHost();
        if (null == action) {
            checkBetaUpdate();
            return;
        }
        if (action.equals("start")) {
            return;
        }
        AppLinkUtils.openLink(this, AppLinkUtils.parseLink(uri.toString()), null);
    }

    /**
     * Skipped when beta is disabled in client settings. Otherwise the manager is switched to the
     * beta channel, with no listener, before checking.
     */
    private void checkBetaUpdate() {
        if (ClientSettings.isBetaDisabled()) {
            return;
        }
        UpgradeManager mgr = UpgradeManager.getInstance();
        mgr.setChannel("beta");
        mgr.setUpdateListener(null);
        mgr.checkUpdate(this, true, 1);
    }

    /**
     * Runs until a successful response stamps last_subscribe_public_time for the current user key.
     * A failed request leaves the stored time at or below 0, so the next onCreate tries again.
     */
    private void syncSubscribePublic() {
        if (AppConfigManager.getInstance().getLong(EmpClient.getInstance().getCurrentUserKey(), "last_subscribe_public_time") <= 0) {
            NetClient.request(new SubscribePublicRequest(), new SubscribePublicResponse(), new SimpleCallback() {
                @Override
                public void onResult(Object result) {
                    onSubscribeResult((NetResponse) result);
                }

                public void onSubscribeResult(NetResponse response) {
                    if (response.isOk()) {
                        AppConfigManager.getInstance().putLong(EmpClient.getInstance().getCurrentUserKey(), "last_subscribe_public_time", System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * On Android M and later the layout-fullscreen flag is OR-ed into the existing system UI
     * flags, so flags already set stay in place. The status bar colour is made transparent on
     * every version.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }
        StatusBarUtils.setStatusBarColorRes(this, R.color.transparent, false);
    }

    /**
     * 加载erp数据
     */
    private void initErpInfo() {
        // Fetches only when no ERP fetch time is stored, passing 0L.
        if (TeamSettings.getErpFetchTimeStamp() == 0) {
            ErpInfoHelper.fetchErpInfo(0L);
        }
    }

    /**
     * Skipped once today's check is recorded for the current user. The response is delayed by one
     * second. An agreed protocol records today's date; otherwise AgreementActivity opens with the
     * protocol info and a bottom-to-top animation. A failed or empty response changes nothing, so
     * the next onCreate asks again.
     */
    private void checkUserProtocol() {
        if (TeamSettings.isAgreementCheckedToday(DateFormatUtils.getCurrentUserId())) {
            return;
        }
        NetworkClient.getInstance().sendRxRequest(new GetUserProtocolRequest())
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Response<GetUserProtocolRequest.Result>>() {
                    @Override
                    public void accept(Response<GetUserProtocolRequest.Result> response) throws Exception {
                        handleProtocolResponse(response);
                    }

                    private void handleProtocolResponse(Response<GetUserProtocolRequest.Result> response) throws Exception {
                        if (response.isSuccess()
                                && response.getResult() != null) {
                            UserProtocolInfo protocolInfo = response.getResult().protocolInfo;
                            if (protocolInfo.isAgree) {
                                TeamSettings.setAgreementCheckDate(DateFormatUtils.getCurrentUserId());
                            } else {
                                Intent intent = new Intent(HomeMainFragmentActivity.this, AgreementActivity.class);
                                intent.putExtra("userProtocolInfo", protocolInfo);
                                startActivity(intent);
                                overridePendingTransition(R.anim.bottom_to_top_in, R.anim.bottom_to_top_out);
                            }
                        }
                    }
                });
    }

    /**
     * One LockScreenReceiver instance is registered with four filters: screen on, user present,
     * screen off and the app's notification-cancel broadcast. onDestroy removes it with a single
     * unregisterReceiver call.
     */
    private void registerScreenReceivers() {
        IntentFilter intentFilterScreenOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter intentFilterUserPresent = new IntentFilter(Intent.ACTION_USER_PRESENT);
        IntentFilter intentFilterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter intentFilterCancel = new IntentFilter("com.melvenix.client.notify.cancel.broadcast");
        lockScreenReceiver = new LockScreenReceiver();
        registerReceiver(lockScreenReceiver, intentFilterScreenOn);
        registerReceiver(lockScreenReceiver, intentFilterUserPresent);
        registerReceiver(lockScreenReceiver, intentFilterOff);
        registerReceiver(lockScreenReceiver, intentFilterCancel);
    }

    /**
     * Walks the module ArrayMap by index. This activity becomes both the event listener and the
     * data listener of every non-null provider, which is why the class implements
     * ModuleEventListener and ModuleDataListener.
     */
    private void registerModuleCallbacks() {
        ArrayMap<String, ModuleProvider> modules = ModuleManager.getInstance().getModules();
        for (int i = 0; i < modules.size(); i++) {
            ModuleProvider provider = modules.get(modules.keyAt(i));
            if (provider == null) {
                continue;
            }
            provider.setModuleListener(this);
            provider.setDataListener(this);
        }
    }

    /**
     * Pushes the signed-in user to the module manager, with photo, job number and login account,
     * along with the current language. The kick-out path sends a shorter record with a different
     * state value.
     */
    private void syncUserInfo() {
        UserWrapper userWrapper = new UserWrapper();
        userWrapper.setOpenId(Me.get().openId);
        userWrapper.setOid(Me.get().oId);
        userWrapper.setName(Me.get().name);
        userWrapper.setUserName(Me.get().userName);
        userWrapper.setEmail(Me.get().email);
        userWrapper.setState(136);
        userWrapper.setPhotoUrl(Me.get().photoUrl);
        userWrapper.putExtInfo("jobNo", Me.get().jobNo);
        userWrapper.putExtInfo("loginAccount", UserPrefs.getLoginAccount());
        ModuleManager.getInstance().updateUser(userWrapper);
        ModuleManager.getInstance().setLanguage(LanguageManager.getCurrentLanguage());
    }

    private void saveCurrentUserState() {
        // Copies the mobile-first-login flag from user prefs into FeatureSwitchUtil.
        FeatureSwitchUtil.syncMobileFirstLogin(UserPrefs.isMobileFirstLogin());
    }

    /**
     * The flag is cleared right after gesture setup starts, so each request to set a gesture
     * password is shown once.
     */
    private void showGesturePasswordIfNeeded() {
        if (FeatureSwitchUtil.needGesturePassword()) {
            Bundle bl = new Bundle();
            bl.putString("from", "HomeMain");
            ActivityNavigator.startActivityWithBundle(this, CreateGesturePasswordActivity.class, bl);
            FeatureSwitchUtil.setNeedGesturePassword(false);
        }
    }

    /**
     * Opens the team guide page only for admins outside personal space, while the static guide
     * flag is on and the company_value_guidance pref equals 1. The flag is set to false afterwards
     * in every case, so later creations in the same process skip the guide unless something sets
     * it again.
     */
    private void showCompanyGuide() {
        String url = AppConfig.host + "/cloudwork/team/index.html";

        if (Me.get().isAdmin()
                && GuideFlags.Company.companyGuideEnabled
                && !UserPrefs.isPersonalSpace()) {
            if (1 == TeamSettings.getIntPref("company_value_guidance")) {
                WebLauncher.openByUrlAndName(this, url, getString(R.string.contact_company_guide_title));
            }
        }

        GuideFlags.Company.companyGuideEnabled = false;
    }

    /**
     * Returns the instance stored by onCreate. It is null before any creation and after
     * finishHomeMain.
     */
    public static Activity getActivity() {
        return currentInstance;
    }

    /**
     * All three must hold: a second-stage first mobile login, the complete-info option turned on,
     * and a blank user name. Only then is SetNameAndPhotoActivity started on top.
     */
    private void checkCompleteName() {
        if (UserPrefs.isMobileFirstLoginTwo()
                && UserPrefs.isShowCompleteInfo()
                && DisplayUtils.isBlankName(com.dornemex.eas.eclite.model.Me.get().userName)) {
            {
                Intent i = new Intent();
                i.setClass(HomeMainFragmentActivity.this,
                        SetNameAndPhotoActivity.class);
                startActivity(i);
            }
        }
    }

    /**
     * Called from onResume's delayed runnable, so the finishing check covers a screen closed
     * during the delay. The shown flag is saved before showAtLocation, so later resumes do not
     * offer the tip again.
     */
    private void showHomeMainPopWindow() {
        if (isFinishing()) {
            return;
        }
        if (!UserPrefs.isHomeTipsShown()) {
            if (homeMainPopWindow == null) {
                homeMainPopWindow = new HomeMainPopWindow(this);
            }
            if (getWindow().getDecorView() != null
                    && !homeMainPopWindow.isShowing()) {
                UserPrefs.setHomeTipsShown(true);
                homeMainPopWindow.showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, -1, -1);
            }
        }
    }

    /**
     * Runs only for the assistant group and only while the local enabled flag reads false. Success
     * stores true; failure writes nothing, so the next onCreate sends the request again.
     */
    private void enableXiaoYunZhuLi() {
        if (TeamSettings.isXiaoYunAssistantGroup()) {
            if (!AppConfigManager.getInstance().getBoolean("XiaoYunZhuLi_single_chat_enabled", false)) {
                NetworkClient.getInstance().send(true,
                        new EnableXiaoYunZhuLiRequest(new Response.ResponseCallback<String>() {
                            @Override
                            protected void onFailure(NetworkException e) {
                                // do nothing
                            }

                            @Override
                            protected void onSuccess(String data) {
                                AppConfigManager.getInstance().putBoolean("", "XiaoYunZhuLi_single_chat_enabled", true);
                            }
                        }));
            }
        }
    }

    /**
     * Creates the adapter over tabMenuItems and wires the tap handlers. It then gets the
     * activity-scoped HomeMenuViewModel and starts observing and loading menus. footerGridMenu
     * gets its layout manager later, once the observer knows the item count.
     */
    private void initView() {
        tabDivider = findViewById(R.id.tab_divider);
        footerGridMenu = findViewById(R.id.footer_grid_menu);
        tabMenuItems = new ArrayList<>();
        tabMenuAdapter = new TabMenuAdapter(this, tabMenuItems);
        tabMenuAdapter.setMenuListener(new TabMenuAdapter.OnMenuActionListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (mDestroyed) {
                    return;
                }
                if (position != tabMenuAdapter.getSelectedIndex()) {
                    if (tabMenuAdapter != null) {
                        tabMenuAdapter.selectItem(position);
                    }
                }
                //如果是工作台，出现时就上报
                if (tabMenuItems.get(position).menuType == MenuType.WORKBENCH) {
                    TraceUtil.trackPage("FirstPage");
                }
                // Opening a custom tab clears its badge.
                if (tabMenuItems.get(position).menuType == MenuType.CUSTOM) {
                    updateMenuBadge(position, 0);
                }
                switchTab(position);
            }

            // When the position is already selected, the message tab refreshes through
            // refreshOnReselect and a ScrollToTopListener scrolls to the top; both return without
            // switching. Every other case, including a different position, is handled like a
            // normal click.
            @Override
            public void onMenuItemCancel(int position) {
                Fragment fragment = findFragmentByKey(currentMenuKey);
                Fragment messageFragment = findFragmentByKey(MenuType.MESSAGE.getStaticKey());
                if (position == tabMenuAdapter.getSelectedIndex()) {
                    if (fragment != null && fragment == messageFragment) {
                        if (fragment instanceof TabFragment) {
                            ((TabFragment) fragment).refreshOnReselect(HomeMainFragmentActivity.this);
                        }
                        return;
                    } else if (fragment instanceof ScrollToTopListener) {
                        ((ScrollToTopListener) fragment).scrollToTop();
                        return;
                    }
                }
                onMenuItemClick(position);
            }

            @Override
            public void onMenuItemLongClick(int position) {

            }
        });
        footerGridMenu.setAdapter(tabMenuAdapter);
        homeMenuViewModel = ViewModelProviders.of(this).get(HomeMenuViewModel.class);
        observeMenuData();
    }

    /**
     * Rebuilds the tab bar from a new menu list. Items with a null menuType are removed from the
     * delivered list itself before it is copied into tabMenuItems. A ME item turns off the flag
     * that is passed to setDrawerLocked and secondaryHelper.setEnable. The message fragment is
     * built and added whenever it is missing, even if its tab is not the one selected.
     */
    private final Observer<List<TabMenuItem>> unreadMenuObserver = new Observer<List<TabMenuItem>>() {
        @Override
        public void onChanged(@Nullable List<TabMenuItem> tabMenuItems) {
            if (tabMenuAdapter == null || tabMenuItems == null) {
                return;
            }

            HomeMainFragmentActivity.this.tabMenuItems.clear();
            boolean enableDrawer = true;
            for (Iterator<TabMenuItem> it = tabMenuItems.iterator(); it.hasNext(); ) {
                TabMenuItem menu = it.next();
                if (menu.menuType == MenuType.ME) {
                    //禁用侧滑
                    enableDrawer = false;
                }
                if (menu.menuType == null) {
                    it.remove();
                }
            }
            drawerHelper.setDrawerLocked(enableDrawer);
            secondaryHelper.setEnable(enableDrawer);
            HomeMainFragmentActivity.this.tabMenuItems.addAll(tabMenuItems);
            // One grid column per item keeps all tabs in a single row; for example, five remaining
            // items give a span count of 5.
            footerGridMenu.setLayoutManager(new GridLayoutManager(HomeMainFragmentActivity.this, HomeMainFragmentActivity.this.tabMenuItems.size()));
            footerGridMenu.setItemAnimator(null);
            tabMenuAdapter.notifyDataSetChanged();
            Fragment messageFragment = findFragmentByKey(MenuType.MESSAGE.getStaticKey());
            if (messageFragment == null) {
                messageFragment = ModuleManager.getInstance().findModule(MenuType.MESSAGE.getStaticKey()).build();
                addFragment(R.id.homemain_content_fg_layout, messageFragment, MenuType.MESSAGE.getStaticKey());
            }
            // The message fragment's isNeedHideForTab follows whether a contacts tab is present.
            setNeedHideForTab(messageFragment, isContactsMenuShown());

            // A restored index other than 1 is reselected. Otherwise a goto-message intent picks
            // the message tab, and anything else keeps the adapter's current selection.
            if (currentIndex != 1) {
                tabMenuAdapter.selectItem(currentIndex);
                switchTab(currentIndex);
            } else {
                int index;
                if (getIntent().getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false)) {
                    index = tabMenuAdapter.indexOfMenuType(MenuType.MESSAGE);
                } else {
                    index = tabMenuAdapter.getSelectedIndex();
                }
                tabMenuAdapter.selectItem(index);
                switchTab(index);
            }
        }
    };

    /**
     * Stores isNeedHideForTab in the fragment's arguments. A new bundle is created when there is
     * none; otherwise the existing one is edited in place, so other arguments are kept.
     */
    private void setNeedHideForTab(Fragment fragment, boolean isNeedHide) {
        if (fragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNeedHideForTab", isNeedHide);
            fragment.setArguments(bundle);
        } else {
            fragment.getArguments().putBoolean("isNeedHideForTab", isNeedHide);
        }
    }

    /**
     * The observer is attached before loadMenu. With this activity as the lifecycle owner, it only
     * receives menus while the screen is at least started.
     */
    private void observeMenuData() {
        homeMenuViewModel.getMenuData().observe(this, unreadMenuObserver);
        homeMenuViewModel.loadMenu();
    }

    /**
     * Out-of-range positions and taps caught by ActivityGuard.isFastClick are ignored. A LIGHT
     * item opens its app by id and leaves the shown tab and currentMenuKey unchanged. Otherwise
     * the current and target fragments are looked up by key. The same fragment is reselected, and
     * a missing one is built from the module manager or as a CustomLightAppFragment.
     * switchFragment swaps them before the weak reference and currentMenuKey are updated.
     */
    private void switchTab(int pos) {
        if (null == this.tabMenuItems || this.tabMenuItems.isEmpty() || pos < 0 || pos >= this.tabMenuItems.size()) {
            return;
        }
        if (ActivityGuard.isFastClick(this)) {
            return;
        }
        TabMenuItem menuItem = tabMenuItems.get(pos);
        if (MenuType.LIGHT.equals(menuItem.menuType)) {
            WebLauncher.openByAppId(this, menuItem.getAppId());
            return;
        }
        // This local shadows the field of the same name. It is looked up by currentMenuKey rather
        // than read from the weak reference.
        Fragment currentFragment = findFragmentByKey(currentMenuKey);
        Fragment next = findFragmentByKey(menuItem.getKey());
        //点击的与当前页签一致时，不重新创建fragment
        if (currentFragment != null && currentFragment == next) {
            if (currentFragment instanceof TabFragment) {
                ((TabFragment) currentFragment).onReselected(this);
            }
            setCurrentFragment(currentFragment);
        } else {
            boolean isNeedHide;
            // Menu types not listed here keep whatever fragment findFragmentByKey returned.
            switch (menuItem.menuType) {
                case MESSAGE:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.MESSAGE.getStaticKey()).build();
                    isNeedHide = isContactsMenuShown();
                    setNeedHideForTab(next, isNeedHide);
                    break;
                case CONTACTS:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.CONTACTS.getStaticKey()).build();
                    TraceUtil.trackPage("kpi_contact");
                    break;
                // The workbench tab is built from the WORKBENCH2 module key.
                case WORKBENCH:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.WORKBENCH2.getStaticKey()).build();
                    isNeedHide = isApplicationMenuShown();
                    setNeedHideForTab(next, isNeedHide);
                    break;
                case APPLICATION:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.APPLICATION.getStaticKey()).build();
                    break;
                // These app-backed types share one fragment class, created with the item's app id.
                case WORKFLOW:
                case SCHEDULE:
                case KNOWLEDGE:
                case ECOSYSTEM:
                case CLOUDDISK:
                case CUSTOM:
                    next = next != null ? next : CustomLightAppFragment.newInstance(menuItem.getAppId());
                    break;
                case ME:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.ME.getStaticKey()).build();
                    break;
                case FEED:
                    next = next != null ? next : ModuleManager.getInstance().findModule(MenuType.FEED.getStaticKey()).build();
                    break;
                // Generic modules are looked up by the item's own key.
                case MODULE:
                    next = next != null ? next : ModuleManager.getInstance().findModule(menuItem.getKey()).build();
                    break;
            }
        }
        // Runs for both branches; on a reselect, current and next are the same fragment.
        switchFragment(R.id.homemain_content_fg_layout, currentFragment, next, menuItem.getKey());
        setCurrentFragment(next);
        currentMenuKey = menuItem.getKey();
    }

    /**
     * Created on the first badge update and reused afterwards.
     */
    private XTMessageDataHelper getMessageDataHelper() {
        if (xtMessageDataHelper == null) {
            xtMessageDataHelper = new XTMessageDataHelper(this);
        }
        return xtMessageDataHelper;
    }

    /**
     * Sets the message badge to the helper's unread count, or to 0 when there is none. Only when a
     * FEED tab exists is the feed badge set to the stored colleague_unread_count. Example: 3
     * unread messages and a stored count of 2 give badges of 3 and 2.
     */
    private void updateUnreadBadges() {
        if (tabMenuAdapter == null) {
            return;
        }
        int unReadCount = getMessageDataHelper().getUnreadCount();
        Logger.warn("footer_menu_message unReadCount = " + unReadCount);
        if (unReadCount > 0) {
            tabMenuAdapter.updateUnreadCount(tabMenuAdapter.indexOfMenuType(MenuType.MESSAGE), unReadCount);
        } else {
            UserPrefs.getRecommendExtFriendCount();
            tabMenuAdapter.updateUnreadCount(tabMenuAdapter.indexOfMenuType(MenuType.MESSAGE), 0);
        }
        if (tabMenuAdapter.containsMenuType(MenuType.FEED)) {
            int colleagueCount = TeamSettings.getIntPref("colleague_unread_count");
            tabMenuAdapter.updateUnreadCount(tabMenuAdapter.indexOfMenuType(MenuType.FEED), colleagueCount);
        }
    }


    /**
     * Finishes the stored home screen from anywhere and clears the static reference; with none
     * stored, it only logs.
     */
    public static void finishHomeMain() {
        if (currentInstance != null) {
            Logger.info("finish", "mHomeMainFragmentActivity要关闭");
            currentInstance.finish();
            currentInstance = null;
        } else {
            Logger.info("finish", "mHomeMainFragmentActivity是空的");
        }
    }

    /**
     * Otto delivers on the posting thread, so the badge update goes through runOnUiThread before
     * it touches the adapter.
     */
    @com.squareup.otto.Subscribe
    public void onUnreadChanged(ScreenUtils event) {
        HomeMainFragmentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadBadges();
            }
        });
    }


}
