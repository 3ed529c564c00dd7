/*
 * A frame layout that picks a web engine when constructed. On the first getWebControl call it
 * inflates the matching web view into itself and wraps it in the matching presenter. init reads
 * the engine choice from WebDebugConfig, and setX5 can override it only until the control exists.
 * setFullScreen switches a watermark on this layout.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melvenix.client.R;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.web.config.WebDebugConfig;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.sys.SysWebViewPresenter;
import com.galvonex.web.x5.X5WebView;
import com.galvonex.web.x5.X5WebViewPresenter;

/**
 * 一个简单的WebView封装，创建WebControl
 */
public class SampleWebView extends FrameLayout {
    private static final String TAG = SampleWebView.class.getSimpleName();

    private boolean isX5Enabled;

    private boolean fullScreenEnable;

    /**
     * Created lazily; once it is set, setX5 no longer changes which engine is used.
     */
    private WebControl webControl;

    public SampleWebView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * A null value leaves the current choice unchanged.
     */
    public void setX5(Boolean isX5) {
        if (isX5 != null) {
            this.isX5Enabled = isX5;
        }
    }

    public boolean isX5() {
        return isX5Enabled;
    }

    /**
     * The layout's children are merged into this layout. The child with id web_merge_wv must be
     * the wrapper type for the chosen engine, and the context must be an Activity, or the casts
     * throw ClassCastException.
     */
    public WebControl getWebControl() {
        if (this.webControl == null) {
            Logger.d(TAG, "getWebControl: isX5 = " + isX5Enabled);
            View.inflate(getContext(), isX5Enabled ? R.layout.web_merge_x5_web : R.layout
                    .web_merge_sys_web, this);
            WebViewWrapper child = (WebViewWrapper) findViewById(R.id.web_merge_wv);

            this.webControl = isX5Enabled ? new X5WebViewPresenter((Activity) getContext(), (X5WebView)
                    child) : new SysWebViewPresenter((Activity) getContext(), (SysWebView)
                    child);
        }
        return this.webControl;
    }

    /**
     * Runs from every constructor. Engine type 0 uses X5 only if QbSdk reports it can load and the
     * config flag is on; type 1 forces X5; 2 or any other value uses the system view.
     */
    public void init(Context context, AttributeSet attrs) {
        Logger.i(TAG, "init: ");
        //是否使用x5引擎,需满足两个条件
        int engine = WebDebugConfig.getInstance().getEngineType();
        if (engine == 0) {
            //启用了X5引擎
            //支持X5引擎
            this.isX5Enabled = QbSdk.canLoadX5(AppContextHolder.getApplication()) &&
                    WebDebugConfig.getInstance().isX5Enabled();
        } else if (engine == 1) {
            this.isX5Enabled = true;
        } else {
            this.isX5Enabled = false;
        }
    }

    /**
     * Acts only when the state changes: turning it on applies the default watermark, turning it
     * off clears it, and repeating the current value does nothing.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen && !this.fullScreenEnable) {
            WaterMarkUtil.applyDefaultWatermark((Activity) getContext(), this);
            this.fullScreenEnable = true;
        } else if (!isFullScreen && this.fullScreenEnable) {
            WaterMarkUtil.clearWatermark((Activity) getContext(), this);
            this.fullScreenEnable = false;
        }
    }
}
