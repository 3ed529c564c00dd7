package com.galvonex.meeting.live.busi.ing.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

/**
 * One round button of the live room's function bar: its icon, a cover image over the icon (the
 * menu button turns into a close sign), a red tip dot, and a progress ring with a text while its
 * action is under way (a request to speak counting down).
 */
public class LiveFunction extends FrameLayout {

    private final ImageView ivIcon;
    private final ImageView ivCoverImage;
    private final View tipView;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public LiveFunction(Context context) {
        this(context, null);
    }

    public LiveFunction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ivCoverImage = new ImageView(context);
        addView(ivCoverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setGravity(Gravity.CENTER);
        progressText.setVisibility(GONE);
        addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new View(context);
        tipView.setBackgroundColor(Color.RED);
        tipView.setVisibility(INVISIBLE);
        int dot = Math.round(8 * context.getResources().getDisplayMetrics().density);
        addView(tipView, new LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public ImageView getIvCoverImage() {
        return ivCoverImage;
    }

    public void setImageResource(@DrawableRes int resId) {
        ivIcon.setImageResource(resId);
    }

    public void setTipVisibility(int visibility) {
        tipView.setVisibility(visibility);
    }

    /** 0 to 100. */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setProgressText(String text) {
        progressText.setText(text);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
        progressText.setVisibility(visibility);
    }

    /** The button's action is under way (its progress shows). */
    public boolean isInProgress() {
        return progressBar.getVisibility() == VISIBLE;
    }
}
