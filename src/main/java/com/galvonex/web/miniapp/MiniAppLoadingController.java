/*
 * Shows a loading overlay with the app name, icon and a Lottie animation over the mini-app web
 * view while page progress reports fall between 0 and 99, and hides it again to reveal the web
 * view. bindViews must be called after construction, because it looks up the overlay views from
 * the activity and only then registers the progress listener. Until it runs, the page callbacks
 * return early on null views. onPageStarted stores the URL and favicon that the overlay displays.
 * Progress of 100 or any negative value ends loading for good through the loadingInProgress flag.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DisplayUtils;
import com.melvenix.client.R;
import com.galvonex.web.ui.AbsWebHost;
import com.galvonex.web.view.WebControl;
import com.galvonex.web.view.WebProgressListener;

public class MiniAppLoadingController implements AbsWebHost.PageListener {
    private Activity activity;

    private WebControl webViewManager;

    private View loadingView;
    private ImageView appIconView;
    private TextView appNameView;
    private LottieAnimationView loadingAnimation;
    private ViewGroup webContainer;

    private String appName;
    /**
     * Set true when the listener is registered and cleared at the first progress value outside
     * 0..99. Later progress events are then ignored, so the overlay is never shown again.
     */
    private boolean loadingInProgress;

    public MiniAppLoadingController(Activity activity, WebControl webViewManager) {
        this.activity = activity;
        this.webViewManager = webViewManager;
    }

    private void init() {
        loadingInProgress = true;

        webViewManager.addProgressListener(new WebProgressListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (!loadingInProgress) {
                    return;
                }

                // Example: progress 40 keeps the overlay visible and the animation playing, while
                // progress 100 or -1 clears the flag and hides the overlay.
                if (progress >= 0 && progress < 100) {
                    onPageFinished();
                } else {
                    loadingInProgress = false;
                    onPageError();
                }
            }
        });
    }

    @Override
    public void onPageError() {
        // Returns early until bindViews has stored the container and the animation view.
        if (loadingAnimation == null || webContainer == null) {
            return;
        }
        if (loadingAnimation.isAnimating()) {
            loadingAnimation.cancelAnimation();
        }

        loadingView.setVisibility(View.GONE);
        webContainer.findViewById(R.id.act_web_swv).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished() {
        if (loadingView == null || loadingAnimation == null || webContainer == null) {
            return;
        }

        if (!TextUtils.isEmpty(appName)) {
            appNameView.setText(appName);
            appNameView.setVisibility(View.VISIBLE);
        } else {
            appNameView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);

        // INVISIBLE keeps the web view laid out while it sits hidden under the overlay.
        webContainer.findViewById(R.id.act_web_swv).setVisibility(View.INVISIBLE);
        if (!loadingAnimation.isAnimating()) {
            loadingAnimation.playAnimation();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The URL doubles as the name shown on the overlay at the next progress update.
        appName = url;
        if (appNameView != null) {
            appNameView.setText(url);
        }

        if (appIconView != null) {
            ImageLoader.display(activity, favicon, appIconView, R.drawable.mini_app_appicon_start, DisplayUtils.dpToPx(activity, 8.0F));
        }
    }

    @Override
    public void onPageUrlChanged(String url) {
    }

    public void bindViews(ViewGroup webContainer) {
        this.webContainer = webContainer;

        loadingView = activity.findViewById(R.id.mini_app_loading_layout);
        loadingAnimation = (LottieAnimationView) activity.findViewById(R.id.mini_app_loading_anim);
        appIconView = activity.findViewById(R.id.mini_app_loading_app_icon);
        appNameView = activity.findViewById(R.id.mini_app_loading_app_name);

        init();
    }
}
