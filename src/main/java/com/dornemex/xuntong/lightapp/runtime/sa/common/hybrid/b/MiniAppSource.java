/*
 * Adapts a MiniAppPackage to the page-source contract: the package's window config supplies title
 * and navigation styling, and the package supplies the url, logo, source file and ids. setup
 * decides where the app's files come from. A package that is already available locally is reported
 * at once, and a remote check is started with a listener that ignores its result. Otherwise a
 * bundled entry in the "miniapp" asset folder is loaded, or, failing that, the remote repository
 * is queried while the package url is offered straight away. Outcomes reach the HybridCallback as
 * onAvailable, or as onFailure with code -1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.web.util.WebLogger;
import com.galvonex.web.miniapp.data.MiniAppConfig;
import com.galvonex.web.miniapp.data.MiniAppPackage;
import com.galvonex.web.miniapp.data.MiniAppRemoteData;
import com.galvonex.web.miniapp.source.MiniAppRepository;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;

import java.io.IOException;

public class MiniAppSource extends BaseSource {

    public static String scheme = "miniapp://";
    @NonNull
    private MiniAppPackage miniAppData;

    public MiniAppSource(@NonNull MiniAppPackage miniAppData) {
        this.miniAppData = miniAppData;
    }

    /**
     * Null when the package has no config; each styling getter below checks this and then returns
     * null.
     */
    private MiniAppConfig.Window getWindow() {
        if (miniAppData.getConfig() != null) {
            return miniAppData.getConfig().getWindow();
        }
        return null;
    }

    /**
     * 检测assets中是否匹配miniApp
     */
    private String findAssetMiniApp(@NonNull String appId) {
        try {
            AssetManager assetManager = MelvenixApplication.getContext().getAssets();
            String[] names = assetManager.list("miniapp");
            if (names != null && names.length > 0) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].startsWith(appId + "_")) {
                        WebLogger.debug("miniapp {" + appId + "} match resource in assets");
                        return names[i];
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getTitleColor() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        if (getWindow() != null) {
            return getWindow().getNavigationBarBackgroundColor();
        }
        return null;
    }

    @Override
    public String getNavigationBarTextStyle() {
        if (getWindow() != null) {
            return getWindow().getNavigationBarTextStyle();
        }
        return null;
    }

    @Override
    public String getNavigationStyle() {
        if (getWindow() != null) {
            return getWindow().getNavigationStyle();
        }
        return null;
    }

    @Override
    public String getBaseServerPath() {
        return miniAppData.getMobileUrl();
    }

    @Override
    public Bitmap getIcon() {
        if (miniAppData.getLogo() != null) {
            return miniAppData.getLogo();
        }
        return null;
    }

    @Override
    public String getFirstLoadUrl() {
        return miniAppData.resolveUrl();
    }

    @Override
    public String getZipPath() {
        // Empty string rather than null when the package has no source file.
        return miniAppData.getSourceFile() == null ? "" : miniAppData.getSourceFile().getAbsolutePath();
    }

    @Override
    public void setup(@NonNull Context context, @NonNull String appId, HybridCallback callback) {
        WebLogger.debug("miniapp setup start, and appId = " + miniAppData.getAppId());
        miniAppData.prepareSourceFile();
        if (miniAppData.isAvailable()) {
            WebLogger.debug("miniapp match local source");
            // The callback fires before the remote check starts, and defaultListener discards that
            // check's result, so nothing the check finds is reported to this caller.
            callback.onAvailable(this);
            MiniAppRepository.getInstance().loadRemote(miniAppData, defaultListener);
        } else {
            // Uses the setup argument, not miniAppData's own id. The asset name, which may be
            // null, is passed to prepareAssetsFile before it is tested.
            String assetApp = findAssetMiniApp(appId);
            miniAppData.prepareAssetsFile(assetApp);
            if (assetApp != null) {
                //assets中有匹配资源
                MiniAppRepository.getInstance().loadLocal(miniAppData, new com.galvonex.web.miniapp.source.MiniAppSource.Callback() {
                    @Override
                    public void onSuccess(MiniAppRemoteData remoteData) {
                        // After a successful local load the package's asset file is reset to null
                        // before the caller is told it is available.
                        miniAppData.prepareAssetsFile(null);
                        callback.onAvailable(MiniAppSource.this);
                    }

                    @Override
                    public void onNoUpdate() {
                        callback.onAvailable(MiniAppSource.this);
                    }

                    @Override
                    public void onFail(String message) {
                        callback.onFailure(-1, message, MiniAppSource.this);
                    }
                });
            } else {
                //当assets无匹配资源则加载在线资源
                MiniAppRepository.getInstance().loadRemote(miniAppData, new com.galvonex.web.miniapp.source.MiniAppSource.Callback() {
                    @Override
                    public void onSuccess(MiniAppRemoteData remoteData) {
                        // Pid and auth from the remote answer are copied onto the package before
                        // its source file is prepared again, so the new values are in place when
                        // onAvailable runs.
                        miniAppData.setPid(remoteData.getPid());
                        miniAppData.setAuth(remoteData.getAuth());
                        miniAppData.prepareSourceFile();
                        callback.onAvailable(MiniAppSource.this);
                    }

                    @Override
                    public void onNoUpdate() {
                        callback.onAvailable(MiniAppSource.this);
                    }

                    @Override
                    public void onFail(String message) {
                        callback.onFailure(-1, "onCheckFail ---> " + message, MiniAppSource.this);
                    }
                });
                // Called as soon as loadRemote returns, whether or not its callback has run yet,
                // so the caller may receive the url and later also onAvailable or onFailure.
                callback.onUrlAvailable(miniAppData.getUrl(), this);
            }
        }
    }

    @Override
    public String getAppId() {
        // An all-digit id is returned as it is. Any other non-empty id is replaced by the config's
        // app id when a config exists: "1234" stays, while "abc" becomes config.getAppId(). A null
        // or empty id is returned unchanged.
        String appId = miniAppData.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            //非纯数字时取配置中的appId
            if (!TextUtils.isDigitsOnly(appId)) {
                MiniAppConfig config = miniAppData.getConfig();
                if (config != null) {
                    appId = config.getAppId();
                }
            }
        }
        return appId;
    }

    @Override
    public String getAppName() {
        // Empty string, not null, when there is no config.
        if (miniAppData.getConfig() != null) {
            return miniAppData.getConfig().getAppName();
        }
        return "";
    }

    /**
     * Listener for the remote check started when the package is already available locally; all
     * three methods are empty.
     */
    private com.galvonex.web.miniapp.source.MiniAppSource.Callback defaultListener = new com.galvonex.web.miniapp.source.MiniAppSource.Callback() {
        @Override
        public void onSuccess(MiniAppRemoteData remoteData) {

        }

        @Override
        public void onNoUpdate() {

        }

        @Override
        public void onFail(String message) {

        }
    };
}
