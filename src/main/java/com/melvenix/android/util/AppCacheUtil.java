/*
 * Routes taps on portal apps to the right opener and keeps person and app-list state in step with
 * the server. openPortalApp first sends click statistics. It then tries a fixed chain of checks on
 * the model's download URL, detail URL, package name, mini-app flag and app type, and the first
 * match alone decides how the app opens. Person lookups try PersonCache first and fall back to a
 * GetPersonDetailRequest, whose result is cached before the same openPersonByType step runs.
 * App-list syncs share the static appListSyncing flag, and a successful sync stores the new list
 * version and broadcasts a query through AppListCache.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telnomex.appstatistics.NewAppStatisticsRequest;
import com.telnomex.appstatistics.NotesAppClickRequest;
import com.telnomex.lebo.LeboUtils;
import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.event.app.CustAppEvent;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.baseview.impl.AppItemHolder;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GetPersonDetailRequest;
import com.dornemex.eas.eclite.message.GetPersonDetailResponse;
import com.dornemex.eas.eclite.message.publicaccount.SubscribeRequest;
import com.dornemex.eas.eclite.message.publicaccount.SubscribeResponse;
import com.dornemex.eas.eclite.message.openserver.AppOperationRequest;
import com.dornemex.eas.eclite.message.openserver.AppOperationResponse;
import com.dornemex.eas.eclite.message.openserver.applist.AppListRequest;
import com.dornemex.eas.eclite.message.openserver.applist.AppListResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.AppLauncher;
import com.dornemex.eas.eclite.ui.utils.FileNavigator;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.context.AppContextHolder;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.miniapp.MiniAppActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share the one appListSyncing flag.
 */
public class AppCacheUtil {

	/**
	 * Set while syncAppList or syncAppListAsync is running; each sync method returns at once when
	 * it reads true. syncAppList clears it after its request, and the async one clears it at the
	 * start of its callback, whether or not the request succeeded.
	 */
	private static AtomicBoolean appListSyncing = new AtomicBoolean(false);

    /**
     * Sends an app operation of type "1"; the user sees the success or failure tip from
     * submitAppOperation once the server answers.
     */
    public static void reportAppOpen(Activity context) {
        AppCacheUtil.submitAppOperation(context, "1");
    }


    /**
     * Branches are checked in order and only the first that matches runs. For example, a model
     * whose package is installed is launched natively even if its type is 2, because the package
     * check comes before the type checks. urlParams and title reach only the type 2/4 web path,
     * and startReqCode only the two WebLauncher paths.
     */
    public static void openPortalApp(Activity context, PortalModel model, String urlParams, String title, int startReqCode) {
        if (model == null) {
            return;
        }
        // Statistics go out before any branch, so a tap that ends in the unsupported-app toast is
        // still counted; only a null model skips them.
        reportAppStatistics(model);

        // The download URL is matched by substring, so any URL containing "lebo" toggles casting
        // and any containing "myfiles" opens the file list, ahead of all later checks.
        if (model.getAppDldURL().contains("lebo")) {
            LeboUtils.toggleCast(context);
        } else if (model.getAppDldURL().contains("myfiles")) {
            FileNavigator.openMyFiles(context);
        } else if (StringUtils.isHttpUrl(model.getDetailURL()) && (PersonCache.getInstance().isWithinLimit(TeamSettings.getLappControlNum() + 1) && Me.get().isAdmin() && !("900001".equals(model.getAppId())))) {
            WebLauncher.openWithTitle(context, model.getDetailURL(), model.getAppName(), startReqCode);
        } else if (StringUtils.isNotEmpty(model.getPackageName()) && AppLauncher.getInstance(context).isAppInstalled(model.getPackageName())) {
            AppLauncher.getInstance(context).launchApp(model.getPackageName(), model.getAppType());
        } else if (model.miniApp) {
            // The mini-app URL is the MiniAppSource scheme followed by the app id, and the host
            // parsed from that URL is what the builder receives as app id.
            String url = MiniAppSource.scheme + model.getAppId();
            Uri uri = Uri.parse(url);
            MiniAppParams.MiniAppParamsBuilder builder = new MiniAppParams.MiniAppParamsBuilder()
                    .withUrl(url)
                    .withAppId(uri.getHost())
                    .withAppName(model.getAppName())
                    .withMultipleTask(true);
            MiniAppActivity.startWithBuilder(context, builder);
        } else if (model.getAppDldURL() != null && model.getAppDldURL().equals("http://localapp://telmeeting")) {
            ActivityNavigator.startActivityNewTask(context, ChoosePersonPhoneMeetingActivity.class);
        } else if (model.getAppDldURL() != null && AppLinkUtils.isAppLink(model.getAppDldURL()) && (model.getAppDldURL().startsWith("cloudhub://") || model.getAppDldURL().startsWith("xuntong:"))) {
            Uri uri = Uri.parse(model.getAppDldURL());
            String scheme = uri.getScheme();
            // A host of "nativeapp" goes to NativeAppLauncher whatever the scheme, before the
            // scheme switch runs.
            if (TextUtils.equals("nativeapp", uri.getHost())) {
                NativeAppLauncher nativeAppLauncher = new NativeAppLauncher();
                nativeAppLauncher.handleNativeAppUri(context, model.getAppId(), model.getAppName(), uri);
            } else if (scheme == null) {
                Toast.makeText(AppContextHolder.getApplication(), "scheme is null！", Toast.LENGTH_SHORT).show();
            } else {
                // Only the two schemes allowed by the outer check are handled; the switch has no
                // default.
                switch (scheme) {
                    case "cloudhub":
                        AppLinkUtils.openLink(context, model.getAppDldURL(), null);
                        break;
                    case "xuntong":
                        String url = model.getAppDldURL();
                        url = url.replaceFirst(":", "://");
                        Uri uri1 = Uri.parse(url);
                        Set<String> parameterNames = uri1.getQueryParameterNames();
                        JSONObject paramsObject = new JSONObject();
                        // Each query parameter becomes a string field of the JSON object; a
                        // JSONException skips only that one parameter.
                        for (String name : parameterNames) {
                            try {
                                paramsObject.put(name, uri1.getQueryParameter(name));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        String action = uri1.getHost();
                        // Without a host there is no action to route, so nothing opens.
                        if (action != null) {
                            AppRouter.handleBridgeAction(context, action, paramsObject);
                        }
                        break;
                }
            }
        } else if (model.getAppType() == 1 && handleSpecialApp(context, model)) {
            return;
        } else if (model.getAppType() == 2 || model.getAppType() == 4) {
            WebLauncher.start(context, new WebParams.Builder()
                    .setTitle(TextUtils.isEmpty(title) ? model.getAppName() : title)
                    .setAppId(String.valueOf(model.getAppId()))
                    .setNewApp2(model.isNew)
                    .setUrlParams(urlParams)
                    .setStartReqCode(startReqCode));
        } else if (model.getAppType() == 5) {
            //个人应用
            openPersonDetailById(context, model.getPid(), 1);
        } else if (model.getAppType() == 3) {
            // Type 3 only asks the user before handing the app's URL to an outside viewer.
            showAppOperationDialog(context, model);
        } else {
            // Any other type, or a type 1 id unknown to handleSpecialApp, ends here with toast_50.
            ToastUtil.show(context, context.getString(R.string.toast_50));
        }
    }

    /**
     * Opens with no URL parameters, no title override and -1 as the request code.
     */
    public static void openPortalAppDefault(Activity context, PortalModel model) {
        openPortalApp(context, model, null, null, -1);
    }

    public static void openPortalAppWithSource(Activity context, PortalModel model, String title) {
        openPortalApp(context, model, null, title, -1);
    }

    /**
     * No callback is passed, so the caller is not told whether the person was found.
     */
    public static void openPersonDetailById(Activity context, String personId, final int openType) {
        openPersonDetail(context, personId, openType, null);
    }

    /**
     * Returns true when it started something for one of three fixed app ids, and false for all
     * others, leaving the caller to continue its own checks.
     */
    public static boolean handleSpecialApp(Activity context, PortalModel model) {
        // 签到
        if ("900001".equals(model.getAppId())) {
            Intent signIntent = new Intent();
            signIntent.setClass(context, DailyAttendHomePageActivity.class);
            context.startActivity(signIntent);
            TraceUtil.trace("app_signin_open");
            return true;
        }
        // 我的文件
        else if ("900003".equals(model.getAppId())) {
            // The guide page shows only once: the flag is cleared before starting it, so later
            // opens go straight to the web page with fixed app id "101091498" and "to=yzj_file".
            if (TeamSettings.shouldShowMyFileGuide()) {
                TeamSettings.setShowMyFileGuide(false);
                context.startActivity(new Intent(context, MyFileTmpActivity.class));
            } else {
                WebLauncher.openByAppIdAndUrl(context, "101091498", "to=yzj_file");
            }
            TraceUtil.trace("app_myfile");
            return true;
        } else if ("800001".equals(model.getAppId())) {
            context.startActivity(new Intent(context, CameraFetureBizActivity.class));
            TraceUtil.traceEvent("shortcut_scan_open", "+号打开");
            return true;
        }

        return false;
    }

    // 未订阅的公共账号主动订阅
    public static void subscribePubAcc(final Activity ctx, final PersonDetail detail) {
        // On success the cached PersonDetail gets subscribe 0 and is written back through
        // PersonCache.updatePerson; a failed request changes nothing.
        final SubscribeRequest subRequest = new SubscribeRequest();
        subRequest.setId(detail.id);
        subRequest.setSubscribe(1);
        NetClient.send(ctx, subRequest, new SubscribeResponse(), new SimpleCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                if (result.isOk()) {
                    detail.subscribe = 0;
                    PersonCache.getInstance().updatePerson(detail);
                }
            }
        });
    }

    /**
     * 显示人员信息，如果缓存中不存在则去请求数据
     */
    private static void showPersonDetail(Activity context, String personId, int reqType, OpenCallback callback) {
        // A cache hit opens and calls back before this method returns. A miss returns at once and
        // does both later, from the network callback.
        final PersonDetail detail = PersonCache.getInstance().getPerson(personId);
        if (detail == null) {
            fetchAndOpenPerson(context, personId, reqType, callback);
        } else {
            openPersonByType(context, detail, reqType);
            if (callback != null) {
                callback.onResult(detail);
            }
        }
    }

    /**
     * For types 0 and 3 no subscription is sent; any other type with an unsubscribed account sends
     * one without waiting for its answer. Type 1 opens chat for a person whose manager field is 1
     * and the info page otherwise, type 3 opens public info, and other types open nothing.
     */
    private static void openPersonByType(Activity context, PersonDetail detail, int type) {
        if (!detail.isPubAccSubscribed() && type != 0 && type != 3) {
            subscribePubAcc(context, detail);
        }

        if (type == 1) {
            if (detail.manager == 1) {
                ActivityNavigator.openChatWithUserMenu(context, detail.id);
            } else {
                ActivityNavigator.openPersonInfo(context, detail);
            }
        } else if (type == 3) {
            ActivityNavigator.openPublicInfo(context, detail.id, detail);
        }
    }


    /**
     * Public entry point for showPersonDetail; callback may be null.
     */
    public static void openPersonDetail(Activity context, String personId, final int openType, final OpenCallback callback) {
        showPersonDetail(context, personId, openType, callback);
    }

    // 从服务端请求人员信息，写入缓存后打开
    public static void fetchAndOpenPerson(final Activity context, String personId, final int reqType, final OpenCallback callback) {
        NetClient.send(context, new GetPersonDetailRequest(personId), new GetPersonDetailResponse(), new SimpleCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                if (result.isOk()) {
                    PersonDetail personDetail = ((GetPersonDetailResponse) result).getPersonDetail();
                    if (personDetail != null) {
                        PersonCache.getInstance().savePerson(personDetail);
                        openPersonByType(context, personDetail, reqType);
                        if (callback != null) {
                            callback.onResult(personDetail);
                        }
                        return;
                    }
                }
                if (callback != null) {
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Shows at most three labels, reusing existing TextViews before inflating new ones with a 10
     * px right margin, and removes children past labels.length. For example, with 4 children and 2
     * labels, children 0 and 1 get new text and 2 views are removed from index 2; with 5 labels
     * only the first 3 are shown. Null or empty labels hide the row.
     */
    public static void fillTags(Context context, AppItemHolder appItemHolder, String[] labels, String newTag) {
        if (labels != null && labels.length > 0) {
            appItemHolder.labelLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < labels.length && i < 3; i++) {
                TextView textView;
                if (i < appItemHolder.labelLayout.getChildCount()) {
                    textView = (TextView) appItemHolder.labelLayout.getChildAt(i);
                } else {
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.common_tag, null);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    appItemHolder.labelLayout.addView(textView, params);
                }
                textView.setText(labels[i]);
            }
            int childCount = appItemHolder.labelLayout.getChildCount();
            if (childCount > labels.length) {
                appItemHolder.labelLayout.removeViews(labels.length, childCount - labels.length);
            }
        } else {
            appItemHolder.labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the AppItemHolder version, applied to the holder's label row with the
     * app-center tag layout.
     */
    public static void fillTags(Context context, AppCenterNormalViewHolder appItemHolder, String[] labels, String newTag) {
        if (labels != null && labels.length > 0) {
            appItemHolder.label.setVisibility(View.VISIBLE);
            for (int i = 0; i < labels.length && i < 3; i++) {
                TextView textView;

                if (i < appItemHolder.label.getChildCount()) {
                    textView = (TextView) appItemHolder.label.getChildAt(i);
                } else {
                    textView = (TextView) LayoutInflater.from(context).inflate(R.layout.app_center_common_tag, null);
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.rightMargin = 10;
                    appItemHolder.label.addView(textView, params);
                }
                textView.setText(labels[i]);
            }
            int childCount = appItemHolder.label.getChildCount();
            if (childCount > labels.length) {
                appItemHolder.label.removeViews(labels.length, childCount - labels.length);
            }
        } else {
            appItemHolder.label.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the person from the server with no callback, whatever the cache holds.
     */
    private static void openPersonDetailWithType(Activity context, String pid, int reqType) {
        fetchAndOpenPerson(context, pid, reqType, null);
    }

    /**
     * Runs syncAppList when no version is stored or currentListVersion sorts after the stored one.
     * Versions compare as strings, character by character, so "1.3" is newer than "1.2", and "9"
     * also counts as newer than "10". currentListVersion must be non-null once a version is
     * stored.
     */
    public static void checkAppListVersion(String currentListVersion) {
        String lastVersion = AppConfigManager.getInstance().getAppListVersion();
        if (StringUtils.isEmpty(lastVersion) || currentListVersion.compareTo(lastVersion) > 0) {
            syncAppList(currentListVersion);
        }
    }

    /**
     * Returns at once while any sync is running. The two-argument send is followed directly by
     * response.isOk(), so the code relies on the response being filled when send returns. On
     * success the display-control flag is stored, the version is saved only when not blank, and
     * the query broadcast goes out; the flag is cleared whether or not the request succeeded.
     */
    private static void syncAppList(final String currentListVersion) {
        if (appListSyncing.get()) {
            return;
        }
        appListSyncing.set(true);
        AppListRequest request = new AppListRequest();
        AppListResponse response = new AppListResponse();
        NetClient.send(request, response);
        if (response.isOk()) {
            TeamSettings.setAppDisplayControl(response.isDisplayControl());
            if (!StringUtils.isBlank(currentListVersion)) {
                AppConfigManager.getInstance().setAppListVersion(currentListVersion);
            }
            AppListCache.sendQueryAppListBroadcast();
        }
        appListSyncing.set(false);
    }

    /**
     * Applies the same version rule as checkAppListVersion, but checks the sync flag before
     * reading the stored version and runs the request asynchronously.
     */
    public static void checkAndSyncAppList(String currentListVersion) {
        if (appListSyncing.get()) {
            return;
        }
        String lastVersion = AppConfigManager.getInstance().getAppListVersion();
        if (StringUtils.isEmpty(lastVersion) || currentListVersion.compareTo(lastVersion) > 0) {
            syncAppListAsync(currentListVersion);
        }
    }

    /** Asks the company's app list settings again, for the workbench layout kept under the key. */
    public static void refreshAppLayout(String layoutKey) {
        // An empty key does nothing. Any non-empty key starts an async sync with a blank version,
        // so the stored list version stays as it is.
        if (!StringUtils.isEmpty(layoutKey)) {
            syncAppListAsync("");
        }
    }

    /** Deletes the downloaded H5 app packages under the path (they are fetched again when opened). */
    public static void clearCachedApps(String appPath) {
        // A missing or non-directory path gives listFiles null, so nothing is deleted; the
        // directory itself is always kept.
        if (!StringUtils.isEmpty(appPath)) {
            deleteContents(new java.io.File(appPath));
        }
    }

    /** Deletes the downloaded package of one app (appPath/appId) and says so. */
    public static void removeCache(Activity activity, PortalModel model) {
        // A null model or an empty app id does nothing, not even the toast.
        if (model == null || StringUtils.isEmpty(model.getAppId())) {
            return;
        }
        java.io.File dir = new java.io.File(AppConfigManager.getInstance().getAppPath(), model.getAppId());
        // deleteContents empties the folder but leaves it, so the folder is removed separately;
        // delete just returns false if anything inside could not be removed.
        deleteContents(dir);
        dir.delete();
        if (activity != null) {
            ToastUtil.show(activity, R.string.app_cache_cleared);
        }
    }

    /**
     * Works depth first: a subdirectory is emptied before its own delete call, because File.delete
     * does not remove a non-empty directory. Failed deletes are ignored.
     */
    private static void deleteContents(java.io.File dir) {
        java.io.File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (java.io.File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /** The app's access request waits for an admin: says so instead of asking again. */
    public static void showPendingStatus(Activity activity, PortalModel model) {
        // Shows nothing without an activity or model; otherwise the app name fills the
        // pending-request string.
        if (activity == null || model == null) {
            return;
        }
        ToastUtil.show(activity, activity.getString(R.string.app_request_pending, model.getAppName()));
    }

    /**
     * The flag is set before sending and cleared at the top of the callback, before the result is
     * checked, so a failed request still lets the next call sync again. On success the same steps
     * as syncAppList follow: display control, the version if not blank, then the query broadcast.
     */
    public static void syncAppListAsync(final String currentListVersion) {
        if (appListSyncing.get()) {
            return;
        }
        appListSyncing.set(true);
        final AppListRequest request = new AppListRequest();
        final AppListResponse response = new AppListResponse();
        NetClient.send(request, response, new SimpleCallback<AppListResponse>() {
                    @Override
                    public void onResult(AppListResponse result) {
                        appListSyncing.set(false);
                        if (!result.isOk()) {
                            return;
                        }
                        TeamSettings.setAppDisplayControl(response.isDisplayControl());
                        if (!StringUtils.isBlank(currentListVersion)) {
                            AppConfigManager.getInstance().setAppListVersion(currentListVersion);
                        }
                        AppListCache.sendQueryAppListBroadcast();
                    }
                }
        );
    }

    /**
     * Stores the new time and broadcasts "define_change_cust_applist" when no time is stored yet
     * (0) or the new time is later. For example, with 100 stored, 150 is stored and broadcast,
     * while 100 or 90 does nothing. An incoming 0 while 0 is stored still counts as the first
     * time.
     */
    public static void updateCustAppListVersion(long updateTime) {
        long saveUpdateTime = AppConfigManager.getInstance().getCustAppListVersion();
        if (saveUpdateTime == 0) {
            AppConfigManager.getInstance().setCustAppListVersion(updateTime);
            LocalBroadcastManager.getInstance(DeviceUtils.getContext()).sendBroadcast(new Intent("define_change_cust_applist"));
        } else if (updateTime > saveUpdateTime) {
            AppConfigManager.getInstance().setCustAppListVersion(updateTime);
            LocalBroadcastManager.getInstance(DeviceUtils.getContext()).sendBroadcast(new Intent("define_change_cust_applist"));
        }
    }

    /**
     * 检查权限
     *
     * @param updateTime
     */
    public static void updateAuthority(final long updateTime) {
        long authorityUpdateTime = TeamSettings.getAppAdminChangeUpdateTime();
        // The stored time moves forward before the query runs, so the same or an older time never
        // queries again, even if this query fails. On success the manager flag is stored and a
        // CustAppEvent carrying this time is posted.
        if (updateTime > authorityUpdateTime) {
            TeamSettings.setAppAdminChangeUpdateTime(updateTime);
            new AuthorityModel().queryAuthority(new AuthorityModel.AuthorityListener() {

                @Override
                public void onAuthorityLoaded(boolean isManager) {
                    TeamSettings.setAppManager(isManager);
                    CustAppEvent event = new CustAppEvent();
                    event.version = updateTime;
                    EventBusHelper.getInstance().post(event);
                }

                @Override
                public void onAuthorityError(String error) {

                }
            });
        }
    }

    /**
     * 弹出应用操作提示框，确认后打开应用地址
     *
     * @param context
     */
    public static void showAppOperationDialog(final Activity context, final PortalModel model) {
        // A null model shows no dialog.
        if (model == null) {
            return;
        }
        DialogFactory.showDialog(context, DeviceUtils.getStringById(R.string.app_operation_1),
                DeviceUtils.getStringById(R.string.app_operation_7) + model.getAppName() + DeviceUtils.getStringById(R.string.app_operation_8),
                DeviceUtils.getStringById(R.string.app_operation_3), null, DeviceUtils.getStringById(R.string.app_operation_4), new MyDialogBase.DialogConfirmListener() {

            @Override
            public void onConfirm(View view) {
                // With neither URL set, confirming does nothing.
                if (!StringUtils.isEmpty(model.getAppDldURL()) || !StringUtils
                        .isEmpty(model.getWebURL())) {
                    try {
                        // Type 2 opens the web URL and every other type opens the download URL;
                        // openPortalApp only sends type 3 here, so from there it is always the
                        // download URL. A URL no app can view, or any other failure, shows
                        // toast_50.
                        String url = model.getAppType() == 2 ? model
                                .getWebURL() : (model
                                .getAppDldURL());
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtil.show(context, context.getString(R.string.toast_50));
                    }

                }
            }
        });

    }


    /**
     * Compares the current user's cached activeTime with time, both in "yyyy-MM-dd HH:mm:ss"; the
     * result is true only when activeTime is strictly later. Any failure, such as no cached
     * person, a null time or a different format, returns false.
     */
    public static boolean isActiveAfter(String time) {
        boolean after = false;

        try {
            after = com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils.parseDate(Cache.getPerson(Me.get().id).activeTime, "yyyy-MM-dd HH:mm:ss")
                    .after(com.galvonex.ui.view.cn.qqtheme.framework.util.DateUtils.parseDate(time, "yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
            after = false;
        }
        return after;

    }


    /**
     * A cached person opens the public info page directly. Otherwise the person is fetched and
     * opened with type 3, which also opens public info and sends no subscription.
     */
    public static void openPersonByIdOrFetch(Activity context, String pid) {
        final PersonDetail detail = PersonCache.getInstance().getPerson(pid);
        if (detail == null) {
            openPersonDetailWithType(context, pid, 3);
        } else {
            ActivityNavigator.openPublicInfo(context, pid, detail);
        }
    }

    /**
     * Sends two requests without waiting: the notes click report, then the statistics request with
     * the app id. Both callbacks are empty, so failures are neither shown nor retried.
     */
    private static void reportAppStatistics(PortalModel model) {
        reportNotesAppClick(model);
        NewAppStatisticsRequest statisticsRequest = new NewAppStatisticsRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
            }

            @Override
            protected void onFailure(NetworkException e) {
            }
        });
        statisticsRequest.setAppId(model.getAppId());
        NetworkClient.getInstance().send(statisticsRequest);
    }

    /**
     * Uses the current user's open eid and name; the tip shows app_operation_6 on success and
     * app_operation_5 on failure.
     */
    public static void submitAppOperation(final Activity context, String type) {
        AppOperationRequest request = new AppOperationRequest();
        request.setEid(Me.get().open_eid);
        request.setType(type);
        request.setUserName(Me.get().name);

        NetClient.send(request, new AppOperationResponse(), new SimpleCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                int msgId = result.isOk() ? R.string.app_operation_6 : R.string.app_operation_5;
                TipUtil.show(context, DeviceUtils.getStringById(msgId));
            }
        });
    }

    /**
     * 应用点击统计
     */
    private static void reportNotesAppClick(PortalModel model) {
        // Carries the app id and name; the answer is ignored.
        NotesAppClickRequest notesAppClickRequest = new NotesAppClickRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
            }

            @Override
            protected void onFailure(NetworkException e) {
            }
        }, model.getAppId(), model.getAppName());
        NetworkClient.getInstance().send(notesAppClickRequest);
    }

    /**
     * Receives the PersonDetail that was opened, or null when a fetch failed or returned no
     * detail. Cache hits call it before openPersonDetail returns.
     */
    public interface OpenCallback {
        void onResult(PersonDetail detail);
    }
}
