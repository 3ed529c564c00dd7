/*
 * Holds static endpoint and suffix settings for the client and switches between server
 * environments. switchEnvByPath maps a path prefix to an environment code and hands it to
 * switchEnv. switchEnv reads endpoints from the app's manifest metadata, or uses fixed values for
 * code 8. It updates host, ip and websocketUrl, pushes the open endpoint to EmpClient and
 * NetClient, and records the code in FeatureSwitchUtil. When the code differs from the one stored
 * before, caches are cleared first and the process is killed afterwards, optionally after a
 * restart dialog.
 */
package com.melvenix.android.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.client.R;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.ui.homemain.menu.cache.MenuCache;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.core.config.EmpClient;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.config.EnvConfig;
import com.galvonex.context.AccountConstants;
import com.galvonex.im.client.IMClient;
import com.galvonex.utils.StorageUtil;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;

public final class AppConfig {

    /** Every id of the default network ends so (DatabaseManager.getDatabaseByMode): the empty suffix, as the ext ids are told apart by their own suffix. */
    public static final String DEFAULT_NETWORK_SUFFIX = "";

    /**
     * Mutable default. switchEnv overwrites host, ip and websocketUrl but never touches
     * staticHost.
     */
    public static String staticHost = "https://static.portal.example";
    public static String websocketUrl = "wss://websocket.portal.example/im/websocket";
    public static String extSuffix = "_ext";
    /** Ids of external persons, external groups and external open ids end so (AccountConstants). */
    public static final String EXT_ID_SUFFIX = AccountConstants.EXT_ID_SUFFIX;
    /**
     * The person, group and open id suffixes all hold the same value as EXT_ID_SUFFIX.
     */
    public static final String EXT_PERSON_SUFFIX = EXT_ID_SUFFIX;
    public static final String GROUP_SUFFIX = EXT_ID_SUFFIX;
    public static final String OPEN_ID_SUFFIX = EXT_ID_SUFFIX;
    /** The client id of this build, as the shell knows it (ShellContextParamsModule's default). */
    public static final String APP_CLIENT_ID = "10201";
    /** The app id the IM connection announces: this client's id. */
    public static String appId = APP_CLIENT_ID;
    public static String host = "https://i.customer.example";
    public static String ip = "i.customer.example";
    /**
     * Returns TeamSettings' withdraw duration as an int when it is numeric, so "45" gives 45. Any
     * other value, such as "abc", gives 30.
     */
    public static int getRefreshInterval() {
        final String VALUE = TeamSettings.getWithdrawDuration();
        if (PhoneNumberFormatter.isNumeric(VALUE)) {
            return Integer.parseInt(VALUE);
        }
        return 30;//default
    }

    /**
     * Read once when the class is initialised, so later environment switches do not update it.
     */
    public final static String envConfig = EnvConfig.getEnv();
    /**
     * Builds the URL on AppConfig.host, which must be qualified because the local named host
     * shadows the field. userId "42" gives host + "/space/c/photo/load?userId=42", and null leaves
     * the URL ending in "userId=".
     */
    public static String getPhotoUrl(String userId){
        String photoUrl = staticHost + "/space/c/photo/load?userId=";
        String host = AppConfig.host + "/space/c/photo/load?userId=";
        if (userId != null) {
            host += userId;
            return host;
        }
        return host;
    }
    public static boolean initialized = false;

    /** Remembers the account the user logs in with, for the session (AppConfig2.getAccount). */
    public static void saveAccount(Context context, String account) {
        AppConfig2.setAccount(account);
    }

    /**
     * Only three prefixes switch: "dev/" gives 1, "test/" gives 4 and "kdtest/" gives 2. A null
     * url or any other path returns without touching the configuration.
     */
    public static void switchEnvByPath(Context context, String url) {
        if (url == null) {
            return;
        }

        int env;
        if (url.startsWith("dev/")) {
            env = 1;
        } else if (url.startsWith("test/")) {
            env = 4;
        } else if (url.startsWith("kdtest/")) {
            env = 2;
        } else {
            return;
        }

        switchEnv(context, env);
    }

    public static void switchEnv(Context context, int env) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Without the package's own ApplicationInfo no metadata can be read, so the switch is
        // abandoned and nothing changes.
        if (appInfo == null) return;

        int oldEnv = FeatureSwitchUtil.getEnv();
        // Compared against the code stored before this call. This one flag decides both the cache
        // clear and the restart below.
        final boolean env_changed = (oldEnv != env);
        if (env_changed) {
            CacheUtils.clearAll();
        }

        // Codes 1, 2 and 4 take their endpoints from metadata keys. Code 8 uses fixed addresses
        // and keeps the current websocketUrl. Any other code, 0 included, falls to the default
        // branch and is stored as 0. For example, switchEnv(ctx, 1) with stored code 0 loads the
        // dev endpoints, stores 1 and, since that is a change, clears caches and restarts.
        switch (env) {
            case 1:
                AppConfig.host = appInfo.metaData.getString("dev_open_endpoint");
                EmpClient.getInstance().setOpenEndpoint(appInfo.metaData.getString("dev_open_endpoint"));

                AppConfig.ip = appInfo.metaData.getString("dev_melvenix_ip_address");
                AppConfig.websocketUrl = appInfo.metaData.getString("websocket_dev");

                FeatureSwitchUtil.setEnv(1);
                break;

            case 2:
                AppConfig.host = appInfo.metaData.getString("kdtest_open_endpoint");
                EmpClient.getInstance().setOpenEndpoint(appInfo.metaData.getString("kdtest_open_endpoint"));
                AppConfig.ip = appInfo.metaData.getString("kdtest_melvenix_ip_address");
                AppConfig.websocketUrl = appInfo.metaData.getString("websocket_kdtest");
                FeatureSwitchUtil.setEnv(2);
                break;

            case 4:
                AppConfig.host = appInfo.metaData.getString("devtest_open_endpoint");
                EmpClient.getInstance().setOpenEndpoint(appInfo.metaData.getString("devtest_open_endpoint"));
                AppConfig.ip = appInfo.metaData.getString("devtest_melvenix_ip_address");
                AppConfig.websocketUrl = appInfo.metaData.getString("websocket_devtest");
                FeatureSwitchUtil.setEnv(4);
                break;
            case 8:
                AppConfig.host = "https://newapptest.portal.example";
                EmpClient.getInstance().setOpenEndpoint("https://newapptest.portal.example");
                AppConfig.ip = "newapptest.portal.example";
                FeatureSwitchUtil.setEnv(8);
                break;
            default:
                AppConfig.host = appInfo.metaData.getString("open_endpoint");
                EmpClient.getInstance().setOpenEndpoint(appInfo.metaData.getString("open_endpoint"));
                AppConfig.ip = appInfo.metaData.getString("melvenix_ip_address");
                AppConfig.websocketUrl = appInfo.metaData.getString("websocket_normal");
                FeatureSwitchUtil.setEnv(0);
                break;
        }
        // Follows whichever endpoint the branch above gave EmpClient.
        NetClient.setHost(EmpClient.getInstance().getOpenEndpoint());
        if (env_changed) {
            // With the restart-dialog flag set, the process ends only once the user confirms.
            // Confirming clears the flag, so later switches restart at once. Without the flag, the
            // restart happens immediately.
            if (FeatureSwitchUtil.isShowRestartDialog()) {
                DialogFactory.showMyDialog(context,
                        context.getString(R.string.tip),
                        context.getString(R.string.please_restart_app), null,
                        null, context.getString(R.string.sure),
                        new MyDialogBase.DialogConfirmListener() {

                            @Override
                            public void onBtnClick(View v) {
                                FeatureSwitchUtil.setShowRestartDialog(false);
                                clearAndKillProcess(context);
                            }
                        }, false, false);
            } else {
                clearAndKillProcess(context);
            }
        }
    }

    /**
     * Clears the menu cache and deletes the files in the media cache directory, sends the user to
     * login, and releases the IM client before ending the process.
     */
    private static void clearAndKillProcess(final Context context) {
        MenuCache.getInstance().clear();

        // 清空多媒体缓存目录下的所有文件
        File mediaCacheDir = new File(StorageUtil.getMediaCacheDir());
        FileUtils2.deleteFiles(mediaCacheDir);

        // 重定向为登录模式
        ActivityNavigator.toLogin(context, null);

        IMClient.getInstance().release();

        // 强制杀死应用程序
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
