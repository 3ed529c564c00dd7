/*
 * Base for a home tab that shows a web page. A subclass passes its SampleWebView to
 * setupWebController, which builds the WebHelper. That helper then receives the fragment's back
 * presses, activity and permission results, and its pause, resume and destroy events. onPause,
 * onHiddenChanged, onDestroyView and later resumes use the helper without a null check, so
 * setupWebController must run before the view can be paused or destroyed. While the soft keyboard
 * is up, the host activity's top bar is hidden.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

public abstract class AbsWebHomeFragment extends BaseFragmentHomeMainFeature {

    private boolean resumedOnce = false;
    private WebHelper webController;

    protected boolean interceptBack() {
        return false;
    }

    protected void setupWebController(SampleWebView webView, String appId) {
        // Passes false and no core choice, where WebActivity passes true and its page's forceX5
        // setting.
        webController = new WebHelper(getActivity(), webView, false, null);
        webController.setAppId(appId);
        // Feature flag read with a default of false, so the web view is not put in full screen
        // when the flag is absent.
        boolean waterMarkTag = FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false);
        webView.setFullScreen(waterMarkTag);
        //设置键盘监听
        webController.setKeyboardListener(new com.dornemex.xuntong.lightapp.runtime.sa.model.keyboard.KeyboardListener() {
            @Override
            public void onKeyboardDismissed() {
                setTopBarVisible(View.VISIBLE);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                setTopBarVisible(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                setTopBarVisible(View.VISIBLE);
            }

            private void setTopBarVisible(int visible) {
                FragmentActivity activity = getActivity();
                // The top bar changes only when the host is the home activity, this tab is on
                // screen and the web view is not the X5 core; otherwise keyboard changes leave it
                // as it is.
                if (activity instanceof HomeMainFragmentActivity && !isHidden() && !webView.isX5()) {
                    View topBar = ((HomeMainFragmentActivity) activity).getTopBar();
                    if (topBar != null) topBar.setVisibility(visible);
                }
            }
        });
    }

    public boolean isFirstResumed() {
        return resumedOnce;
    }

    /** Loads the tab's page again from its start; a tab that builds its own address overrides it. */
    public void reload2() {
        if (webController != null) {
            getWebControl().getWebView().reload();
        }
    }

    public WebHelper getWebController() {
        return webController;
    }

    protected WebControl getWebControl() {
        return webController.getWebControl();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webController != null) {
            webController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when the helper consumed the back press; a subclass whose interceptBack
     * returns true makes this false so the activity handles it.
     */
    @Override
    public boolean onBackPressed() {
        // 外部拦截，后退上一级页面，否则 Webview 后退
        return !interceptBack() && webController != null && webController.handleBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webController.destroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            webController.pause();
        } else {
            webController.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webController.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (webController != null) {
            webController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only records that it happened and forwards nothing to the helper. From
        // the second resume on, the helper is resumed unless the tab is hidden, in which case
        // onHiddenChanged(false) resumes it later.
        if (!resumedOnce) {
            resumedOnce = true;
            return;
        }
        if (isHidden()) {
            return;
        }
        webController.resume(); //必须放在 super.onResume() 之后
    }

    @Override
    protected void setupTitleBar() {
    }
}
