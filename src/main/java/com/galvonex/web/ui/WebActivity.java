/*
 * Activity that opens a web page described by WebParams. onCreate reads the params from the intent
 * and builds a WebHelper around the layout's SampleWebView. It wires in the progress bar, title
 * bar and close button, then loads the params. Lifecycle, back, result and permission callbacks
 * are all forwarded to that helper, which must exist from onCreate on. Optional extras are a
 * banner offering to add a new app, a debug panel with web core details whose long press opens
 * WebSettingActivity, and screenshot listening that shares captures of the web view.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnomex.home.replace.ReplaceAppManager;
import com.telnomex.screenshot.ScreenshotMonitor;
import com.telnomex.screenshot.ScreenshotShareAction;
import com.telnomex.screenshot.ScreenshotsData;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.web.config.WebDebugConfig;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends SwipeBackActivity implements ScreenshotMonitor.OnScreenshotListener, ViewProvider, LayoutProvider {

    private FrameLayout fullScreenContainer;
    private static final String TAG = "WebActivity";
    private WebHelper webController;

    private ScreenshotMonitor screenshotHelper = null;
    private boolean screenshotActive = false;

    /**
     * Shows the add-app banner only when the page was opened as a new app with an app id, and the
     * portal record for that id has both a logo and a name.
     */
    private void showNewAppTip(WebParams params) {
        if (!params.isNewApp() || TextUtils.isEmpty(params.getAppId())) {
            return;
        }
        PortalModel model = new PortalModelDao("").findModel(params.getAppId());
        if (model == null || model.getAppLogo() == null || model.getAppName() == null) {
            return;
        }
        final View tipView = findViewById(R.id.layout_new_app_tip);
        tipView.setVisibility(View.VISIBLE);
        tipView.findViewById(R.id.new_app_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.setNewApp(false);
                tipView.setVisibility(View.GONE);
            }
        });
        ImageView logoView = tipView.findViewById(R.id.new_app_logo);
        ImageLoader.loadImage(MelvenixApplication.getContext(), model.getAppLogo(), logoView,
                R.drawable.app_img_app_normal);
        TextView nameView = tipView.findViewById(R.id.new_app_name);
        nameView.setText(String.format(getString(R.string.new_app_add), model.getAppName()));
        tipView.findViewById(R.id.new_app_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is hidden and the flag cleared only inside the onReplaced callback,
                // so if ReplaceAppManager never calls it the banner stays visible.
                ReplaceAppManager.getInstance(WebActivity.this).requestReplace(WebActivity.this, params.getAppId(),
                        new ReplaceAppManager.ReplaceCallback() {
                            @Override
                            public void onReplaced() {
                                params.setNewApp(false);
                                tipView.setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Runs only when the debug setting to show core info is on; onCreate is the only caller, so
     * the stub is inflated once.
     */
    private void showDebugInfo(SampleWebView webView) {
        if (!WebDebugConfig.getInstance().isShowCoreInfo()) {
            return;
        }
        ((ViewStub) findViewById(R.id.act_web_vs_debug)).inflate();
        TextView textView = findViewById(R.id.web_vs_debug_tv);
        StringBuilder builder = new StringBuilder();
        builder.append("WebCore = ");
        if (webView.isX5()) {
            builder.append("X5");
            builder.append("\nTbsSdkVersion = ").append(QbSdk.getTbsSdkVersion());
            builder.append("\nTbsVersion = ").append(QbSdk.getTbsVersion(this));
        } else {
            builder.append("Sys");

            String strPackageName = "com.google.android.webview";
            // 1. 通过包管理器,获取指定包名的应用信息
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            try {
                // For the system core the version comes from the package named above; if that
                // package is not installed, only the stack trace is printed and the package lines
                // are left out.
                pi = pm.getPackageInfo(strPackageName, 0);
                builder.append("\n").append(strPackageName);
                long versionCode;
                // getLongVersionCode exists from API 28; older releases read the int versionCode
                // field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pi.getLongVersionCode();
                } else {
                    versionCode = pi.versionCode;
                }
                // 2. 获取该应用的版本号
                builder.append("\nVersionCode = ").append(versionCode);
                builder.append("\nVersionName = ").append(pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String userAgentString = webView.getWebControl().getWebViewApi().getUserAgentString();
        // Captures the text between "Chrome/" and the next space, e.g. a user agent containing
        // "Chrome/99.0.1 Mobile" yields "99.0.1". Each match adds a line, and none is added when
        // there is no Chrome token followed by a space.
        Pattern pattern = Pattern.compile("(Chrome/)(.*?)( )");
        Matcher matcher = pattern.matcher(userAgentString);
        while (matcher.find()) {
            String chromeVersion = matcher.group(2);
            builder.append("\nUA_Chrome = ").append(chromeVersion);
        }
        textView.setText(builder.toString());
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebSettingActivity.start(WebActivity.this);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Packs the built params under the key WebParams, which WebParams.Builder(Intent) reads back.
     * From an activity with a request code other than NO_RESULT_CODE, the page starts for a
     * result. A non-activity context needs FLAG_ACTIVITY_NEW_TASK and cannot receive a result, so
     * its request code is ignored.
     */
    public static void start(Context context, WebParams.Builder builder) {
        Intent intent = new Intent(context, WebActivity.class);
        WebParams params = builder.build();
        intent.putExtra("WebParams", params);

        if (context instanceof Activity) {
            if (params.getStartReqCode() != WebParams.NO_RESULT_CODE) {
                ((Activity) context).startActivityForResult(intent, params.getStartReqCode());
                return;
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * screenshotActive keeps start and stop from running twice, and makes stop a no-op when
     * listening never began or no monitor exists.
     */
    private void startScreenshotListening() {
        if (!screenshotActive && screenshotHelper != null) {
            screenshotHelper.setListener(WebActivity.this);
            screenshotHelper.startListen();
            screenshotActive = true;
        }
    }

    private void stopScreenshotListening() {
        if (screenshotActive && screenshotHelper != null) {
            screenshotHelper.stopListen();
            screenshotActive = false;
        }
    }

    /**
     * Empty hook run at the end of onCreate, after the page params are loaded and before
     * screenshot listening starts.
     */
    protected void initExtra() {

    }

    @Override
    public View getContentView() {
        return webController.getSampleWebView();
    }

    @Override
    public FrameLayout getLayoutContainer() {
        // The full-screen stub is inflated on the first request only; later calls return the
        // cached container, since a ViewStub can be inflated just once.
        if (fullScreenContainer == null) {
            ((ViewStub) findViewById(R.id.act_web_vs_full)).inflate();
            fullScreenContainer = findViewById(R.id.web_vs_full_fl);
        }
        return fullScreenContainer;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void onScreenshot(String realPath) {
        // Shares the captured file together with the current WebView of the helper's
        // SampleWebView.
        ScreenshotsData screenData = new ScreenshotsData();
        //截屏路径
        screenData.path = realPath;
        //创建分享逻辑类
        ScreenshotShareAction screenshotsAction = new ScreenshotShareAction();
        //分享截屏内容
        screenshotsAction.share(webController.getSampleWebView().getWebControl().getWebView(), screenData);
    }

    @Override
    public void finish() {
        //恢复 titlebar
        webController.resetTitleBar();
        super.finish();
        // The exit animation is set after super.finish() so it replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    protected WebControl getWebControl() {
        return webController.getWebControl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The helper gets the back press first; only when it returns false does the default
        // handling, which finishes the activity, run.
        if (!webController.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_web);
        initActionBar(this);
        SampleWebView swv = findViewById(R.id.act_web_swv);
        ProgressBar pg = findViewById(R.id.act_web_progress);
        RelativeLayout titleLayout = findViewById(R.id.act_web_root);
        ViewGroup titleBar = findViewById(R.id.act_web_content);
        View closeView = findViewById(R.id.act_web_refresh);

        // Params come from the WebParams extra written by start, or from the older separate extras
        // when that key is absent.
        WebParams params = new WebParams.Builder(getIntent()).build();

        // Views can be found only after setContentView; the helper gets the progress bar, title
        // bar and close button before loadParams starts the page.
        webController = new WebHelper(this, swv, true, params.getForceX5());
        webController.setProgressBar(pg);
        webController.setTitleBar(titleLayout, titleBar, mTitleBar);
        webController.setCloseButton(closeView);
        webController.loadParams(params);
        showDebugInfo(swv);
        showNewAppTip(params);
        initExtra();

        screenshotHelper = ScreenshotMonitor.create(this);//对截屏事件进行监听
        startScreenshotListening();
    }

    @Override
    protected void onDestroy() {
        webController.destroy();

        stopScreenshotListening();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webController.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        webController.resume(); //必须放在 super.onResume() 之后
    }
}
