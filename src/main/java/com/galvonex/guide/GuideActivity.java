/*
 * Runs a five-page swipeable intro screen that ends by fading the pages out and showing a card
 * with login and replay actions. onCreate builds the background, header, card, indicator and
 * footer pieces and a GuideTouchHelper over the touch area. Once that area has been laid out, its
 * size is passed to the pieces and bindListeners wires them all to the shared helper. The guide
 * ends through fadeOutPage, which is reached from the footer's enter button, from the next button
 * on the last page, or when the background animation ends without being cancelled. Replay undoes
 * the finished state and returns to the first page.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.galvonex.update.UpdateChecker;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.galvonex.MixedConfig;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.analytics.AnalyticsHelper;
import com.galvonex.utils.StatusBarStyler;

public class GuideActivity extends MelveNixFragmentActivity {
    private static final String TAG = "GuideActivity";

    /**
     * All pieces are assigned in onCreate, but their touch wiring happens only in bindListeners,
     * after layout.
     */
    RelativeLayout pageLayout;
    private ImageView topImage;
    GuideTouchHelper touchHelper;
    GuideBackground background;
    GuideHeader header;
    GuideCard card;
    GuideIndicator indicator;
    GuideFooter footer;

    /**
     * Read from the launch extra. When true, the card's login button just closes this screen
     * instead of opening login.
     */
    boolean hideOperatorBtn;

    /**
     * Set when the background animation is cancelled. Android still calls onAnimationEnd after a
     * cancel, so this flag keeps a cancelled run from fading the page out. It is cleared again on
     * each start.
     */
    boolean animationCancelled = false;

    /**
     * Called from the size callback once the touch area has a measured size, so every piece binds
     * to a helper whose width is known. The touch listener is attached last, so swipes are not
     * handled before this point.
     */
    private void bindListeners() {
        indicator.setSelectedPosition(0);
        indicator.bindTouchHelper(touchHelper);
        header.bindTouchHelper(touchHelper);
        background.bindTouchHelper(touchHelper);
        background.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationCancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationCancelled) {
                    fadeOutPage();
                }
            }
        });
        card.bindTouchHelper(touchHelper);
        card.setOnLoginClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideOperatorBtn) {
                    finish();
                    overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                } else {
                    TraceUtil.traceEvent("app_stare_click", "登录");
                    //保存埋点
                    TraceUtil.onEvent("reg_login_intro");
                    //开始登陆
                    new UpdateChecker(GuideActivity.this).checkUpdate(true);
                    // Asks LoginActivity to open on the phone login fragment, identified by its
                    // simple class name.
                    final Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    startActivity(intent);
                    applyTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });
        card.setOnReplayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replay reverses fadeOutPage. The page fades back in, the helper returns to page
                // 0 and accepts swipes again, and each piece resets.
                card.close();
                fadeInPage();
                touchHelper.setSelectedPosition(0);
                touchHelper.setCanScroll(true);
                header.reset();
                background.reset();
                indicator.reset();
                footer.reset();
            }
        });
        // Five pages give positions 0 to 4, so position 4 is the last page.
        touchHelper.setPageSize(5)
                .addScrollListener(new GuideTouchHelper.ScrollListener() {
                    @Override
                    public void onScrolled(int selectedPosition, float offset) {
                        // Any scroll report below the last page clears the finished state on all
                        // four pieces.
                        if (selectedPosition < 4) {
                            background.setGuideFinished(false);
                            header.setGuideFinished(false);
                            card.setGuideFinished(false);
                            footer.setGuideFinished(false);
                        }
                    }
                })
                .attachTouchListener();
    }

    /**
     * Fades the page and the top image in together. The image's run is 17 ms shorter: 233 ms
     * against 250.
     */
    private void fadeInPage() {
        ObjectAnimator pageAlphaAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", 0, 1).setDuration(250);
        ObjectAnimator topImageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 0, 1).setDuration(250 - 17);
        pageAlphaAnimator.start();
        topImageAnimator.start();
    }

    /**
     * Ends the guide. Swipes are blocked as soon as the fade starts. When the page alpha reaches
     * 0, the pieces are marked finished and the helper is pinned to the last page without
     * notifying listeners. card.start runs at once, alongside the fade rather than after it.
     */
    private void fadeOutPage() {
        ObjectAnimator pageAlphaAnimator = ObjectAnimator.ofFloat(pageLayout, "alpha", 1, 0).setDuration(250);
        pageAlphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                touchHelper.setCanScroll(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                background.setGuideFinished(true);
                header.setGuideFinished(true);
                card.setGuideFinished(true);
                footer.setGuideFinished(true);
                touchHelper.setCanScroll(false);
                touchHelper.selectLastPage();
            }
        });
        ObjectAnimator topImageAnimator = ObjectAnimator.ofFloat(topImage, "alpha", 1, 0).setDuration(250 - 17);
        pageAlphaAnimator.start();
        topImageAnimator.start();
        card.start();
    }

    /**
     * Starts the intro, or FunctionWizardActivity when MixedConfig.isMixed() returns true, and
     * passes the hide flag as an extra. finishCaller is honoured only for an Activity context. Any
     * other context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
     * started from outside an activity.
     */
    public static void launch(Context context, boolean hideOperatorBtn, boolean finishCaller) {
        final Intent launchIntent = new Intent(context, MixedConfig.isMixed() ? FunctionWizardActivity.class : GuideActivity.class);
        launchIntent.putExtra("Hide_Operator_Btn", hideOperatorBtn);
        if (context instanceof Activity) {
            context.startActivity(launchIntent);
            if (finishCaller) {
                ((Activity) context).finish();
            }
        } else {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);
        // The same bar styling is applied again each time the window regains focus.
        StatusBarStyler styler = new StatusBarStyler();
        styler.setStatusBarVisibility(1);
        styler.setNavigationBarVisibility(1);
        styler.apply(this);
        hideOperatorBtn = getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        // The page-shown event is logged only when hideOperatorBtn is false.
        if (!hideOperatorBtn) {
            TraceUtil.onEvent("app_startuppage_show");
        }
        pageLayout = findViewById(R.id.act_guide_page);
        topImage = (ImageView) findViewById(R.id.act_guide_iv_top);
        background = new GuideBackground(this);
        header = new GuideHeader(this);
        card = new GuideCard(this);
        indicator = new GuideIndicator(this);
        footer = new GuideFooter(this);
        // Width and height are known only after layout, so the helper posts to the touch view and
        // then sizes the pieces and calls bindListeners.
        touchHelper = new GuideTouchHelper(findViewById(R.id.act_main_touch), new GuideTouchHelper.SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                background.setWidth(width);
                header.setWidth(width);
                card.setHeight(height);
                bindListeners();
            }
        });
        footer.setOnEnterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOutPage();
            }
        });
        findViewById(R.id.act_guide_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToNextPage returns false only on the last page. There the indicator is
                // moved to position 4 and the guide ends.
                if (!touchHelper.scrollToNextPage()) {
                    indicator.setSelectedPosition(4);
                    fadeOutPage();
                }
            }
        });
        AnalyticsHelper.syncDeviceId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued listener messages so that none are delivered after the activity is gone.
        touchHelper.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time focus returns, the background is told the window is focused and the bar
            // styling is restored.
            background.onWindowFocused();
            StatusBarStyler styler = new StatusBarStyler();
            styler.setStatusBarVisibility(1);
            styler.setNavigationBarVisibility(1);
            styler.apply(this);
        }
    }
}
