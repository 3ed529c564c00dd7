/*
 * Routes light-app and web-bridge requests to native screens, web pages and file views.
 * openPortalApp builds a query-string URL and hands it to the web launcher, and open delegates to
 * it. handleBridgeAction maps an action string to one of two outcomes: a screen it launches
 * itself, or a screen class that is started in a new task at the end. prefetchAd and onAdClicked
 * request ad content through ApiClient. openFileCategory maps a short tag to a file screen or a
 * named file category.
 */
package com.dornemex.xuntong.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.network.ApiClient;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.CompanyAuthenticationActivity;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
import com.melvenix.android.ui.activity.InviteColleagueActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.MyFileTmpActivity;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.CommonAdResponse;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.utils.MyFileHelper;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.meeting.dispatch.MeetingActionDispatcher;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.web.ui.WebLauncher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 *跳转相关业务
 */
public class AppRouter {

    /**
     * 打开一个内部的轻应用
     */
    public static void openPortalApp(Context mContext, PortalModel model) {
        // The index page URL is the configured host, a "/", then the model's relative index path;
        // the query string below is appended after a "?".
        String appUrl = AppConfig.host + "/" + model.accessControlIndexUrl;

        String e_id = "";
        String appName = "";
        String encodedAppName = "";
        String url = "";
        String encodedUrl = "";
        String appId = "";
        String appType = "";

        appName = model.getAppName();
        try {
            // UTF-8 is always available in Java, so the catch should not run; if it did, the name
            // would be sent as an empty string. "My App" encodes to "My+App".
            encodedAppName = java.net.URLEncoder.encode(appName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        url = model.getAppLogo();
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        appId = model.getAppId();
        appType = String.valueOf(model.getAppType());
        e_id = Me.get().open_eid;
        // roleType is "1" for an app manager and "0" otherwise, and the page receives it as a
        // query parameter.
        String roleType = TeamSettings.isAppManager() ? "1" : "0";
        // Example: eid E1, appid 101, roleType 0 and name "My App" give
        // "eid=E1&appid=101&roleType=0&appName=My+App&logourl=...&appType=...". Only the name and
        // logo are encoded; eid, appid and appType are inserted as they are.
        String pamStr = "eid="
                + e_id
                + "&appid=" + appId + "&roleType=" + roleType + "&appName=" + encodedAppName + "&logourl=" + encodedUrl + "&appType=" + appType;
        String uri = appUrl + "?" + pamStr;
        // The unencoded name is passed separately as the page title.
        WebLauncher.openByUrlAndName(mContext, uri, model.getAppName());
    }

    /**
     * 处理forwardfromjs等jsbridge请求
     */
    public static boolean handleBridgeAction(Activity context, String action, JSONObject param) {
        // Actions that need only a plain screen set clz and fall through to the shared launch at
        // the end. The other actions start their screen themselves and return at once. Every path
        // returns false.
        Class clz = null;
        // The meeting dispatcher gets the first chance at every action; if it handles the action,
        // nothing else here runs.
        if (MeetingActionDispatcher.dispatchJsonAction(context, action, param)) {
            return false;
        } else if ("scanQRCode".equals(action)) {
            clz = CameraFetureBizActivity.class;
        } else if ("callWaiting".equals(action)) {
            FreeCallWaitingActivity.start(context, null, "");
            return false;
        } else if ("orgManagement".equals(action)) {
            // For non-admins nothing opens and no message is shown.
            if (!Me.get().isAdmin()) return false;
            clz = NavOrgManagementActivity.class;
        } else if ("invite".equals(action)) {
            TraceUtil.traceEvent("invite_mem_add",context.getResources().getString(R.string.invite_mem_add_ad));
            Bundle bundle = new Bundle();
            bundle.putBoolean("IsAdmin", Me.get().isAdmin());
            bundle.putString("fromwhere", DeviceUtils.getStringById(R.string.invite_activity));
            ActivityNavigator.startActivityWithBundle(context, InviteColleagueActivity.class, bundle);
            return false;
        } else if ("enterpriseAuth".equals(action)) {
            clz = CompanyAuthenticationActivity.class;
        } else if ("search".equals(action)) {
            clz = SearchMainActivity.class;
        } else if ("contactActivity".equals(action)) {
            clz = ContactV10Activity.class;
        } else if ("signin".equals(action)) {
            String type = "home";
            if (param != null) {
                // A param without "type" gives an empty string from optString, not "home"; the
                // "home" default applies only when param is null.
                type = param.optString("type");
            }
            ActivityNavigator.openMyCompanyChecked(context, type);
            return false;
        } else if ("createChat".equals(action)) {
            // False when param is null or has no "isShowExt".
            boolean isShowCompanyExt = param != null && param.optBoolean("isShowExt", false);
            ActivityNavigator.openMyCompanyNoFinish(context, isShowCompanyExt, false);
            return false;
        } else if ("projection".equals(action)) {
            //调起投屏
            com.galvonex.cast.CastManager.getInstance().startProjection(context);
        } else if ("recognizeQrcodeAndBizCard".equals(action)) {
            //扫一扫和名片识别
            String type = param != null ? param.optString("type") : "";
            // A missing or empty type, or "qrcode", opens the QR scanner; "bizCard" opens the
            // business-card scanner; any other type opens nothing.
            if (StringUtils.isEmpty(type) || type.equals("qrcode")) {
                CameraFetureBizActivity.start(context);
            } else if (type.equals("bizCard")) {
                CameraFetureBizActivity.startBizCardScan(context);
            }
            return false;
        } else if ("openExtBrowser".equals(action)) {
            if (param != null) {
                DeviceUtils.openUrl(context, param.optString("url"));
            }
            return false;
        } else if ("verifyDevice".equals(action)) {
            String phone = UserPrefs.getBindPhone();
            //调起设备信任手机校验
            Bundle trustBundle = new Bundle();
            // The bound phone number goes to the verification screen with action "trust".
            trustBundle.putString("mPhone", phone);
            trustBundle.putString("action", "trust");
            ActivityNavigator.startActivityWithBundle(context, ECVerificationCodeActivity.class, trustBundle);
            return false;
        }  else if ("appDetail".equals(action)) {
            String appId = param != null ? param.optString("appId") : "";
            String appName = param != null ? param.optString("appName") : "";
            //调起应用详情界面
            if (param != null && param.optBoolean("closeWebView", false)) {
                context.finish();
            }
            ActivityNavigator.openAppDetailById(context, appId, appName);
            return false;

        } else if("createTeam".equals(action)){
            String appName = "";
            String sourceType = "";
            if (param != null) {
                appName = param.optString("name");
                sourceType = param.optString("sourceType");
            }
            Bundle mBundle = new Bundle();
            String phone = UserPrefs.getBindPhone();
            // A blank bound phone falls back to the login account, so the enterprise creation
            // screen gets an account identifier together with the stored password.
            if (StringUtils.isBlank(phone)) {
                phone = UserPrefs.getLoginAccount();
            }
            String pw = com.melvenix.android.data.e.prefs.UserSessionPrefs.getPassword();
            mBundle.putString("mPhone", phone);
            mBundle.putString("password", pw);
            mBundle.putString("BUNDLE_CREATE_COMPANY_NAME", appName);
            mBundle.putString("INTENT_FROMWHERE", sourceType);
            ActivityNavigator.startActivityWithBundle(context, CreateEnterpriseActivity.class, mBundle);
            return false;
        }


        // Reached by scanQRCode, orgManagement for admins, enterpriseAuth, search,
        // contactActivity, projection and any unknown action; only those that set clz start a
        // screen.
        if (clz != null)
            ActivityNavigator.startActivityNewTask(context, clz);
        return false;
    }

    /**
     * Gives the same result as openPortalApp with the same arguments.
     */
    public static void open(Context context, PortalModel model) {
        openPortalApp(context, model);
    }

    /** A tapped ad is handled as one that is about to show: its cloud content is fetched again. */
    public static void onAdClicked(CommonAd ad) {
        prefetchAd(ad);
    }

    /**
     * ad处理
     */
    public static void prefetchAd(CommonAd ad) {
        // 预加载广告
        if (ad == null || ad.key == null || ad.detailUrl == null || StringUtils.isHttpUrl(ad.detailUrl)) {
            // Nothing is requested when the ad, its key or its detail URL is null, or when the
            // detail URL is an http URL; only other detail URLs lead to a request.
            return;
        }
        // The key is copied into a final local so the anonymous callback can capture it.
        final String key = ad.key;
        ApiClient.runAsync(key, new ApiClient.RequestCallback<String>() {

            @Override
            public void onSuccess(String result) {
                handleSuccess(result);
            }

            @Override
            public void run(String holder) throws AbsException {
                // loadAd ignores the holder value; the request is keyed by the captured ad key.
                loadAd(holder);
            }

            @Override
            public void onFail(String result, AbsException exception) {
            }

            public void loadAd(String result) throws AbsException {
                com.dornemex.emp.net.message.mcloud.CommonAdRequest request = new com.dornemex.emp.net.message.mcloud.CommonAdRequest();
                request.key = key;
                NetClient.execute(request, new CommonAdResponse());
            }

            public void handleSuccess(String result) {
            }

        });
    }

    /**
     * 打开一个自定义的跳转
     * @param targetTag 跳转的关键字
     */
    public static void openFileCategory(Activity act, String targetTag) {
        String catagoryName = null;
        // A null tag does nothing, and so does an unknown tag, because catagoryName stays null.
        if (targetTag == null) {
            return;
        }
        if (targetTag.equals("mycomputer")) {
            // "mycomputer" opens its own screen and returns without using the category path.
            MyFileHelper.openMyComputer(act);
            return;
        } else {
            if (targetTag.equals("myupload")) {
                // The three category tags resolve to localized category names, and those names are
                // what MyFileHelper.openCategory receives.
                catagoryName = DeviceUtils.getStringById(R.string.myfile_upload_byme);
            } else if (targetTag.equals("mydownload")) {
                catagoryName = DeviceUtils.getStringById(R.string.myfile_download_byme);

            } else if (targetTag.equals("mystow")) {
                catagoryName = DeviceUtils.getStringById(R.string.myfile_collection_byme);

            } else if (targetTag.equals("myFile")) {
                Intent intent = null;
                // The guide screen is shown once. The flag is cleared before launch, so the next
                // "myFile" request opens the normal file list.
                if(TeamSettings.shouldShowMyFileGuide()){
                    TeamSettings.setShowMyFileGuide(false);
                    intent = new Intent(act, MyFileTmpActivity.class);
                } else {
                    intent = new Intent(act, MyFileActivity.class);
                    // The file list gets the localized title and fromApplication set to true.
                    intent.putExtra("titleName",
                            act.getResources().getString(
                                    R.string.myfile));
                    intent.putExtra("fromApplication", true);
                }
                act.startActivity(intent);
                return;
            }

        }
        // Only the three category tags arrive here with a name; "myFile" and "mycomputer" have
        // already returned.
        if (catagoryName != null) {
            MyFileHelper.openCategory(act, catagoryName);
        }
    }
}
