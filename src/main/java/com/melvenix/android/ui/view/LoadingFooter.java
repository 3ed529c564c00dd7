package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.StringRes;

/**
 * The footer row of a list that loads more as it scrolls: an empty row while idle (it stays laid
 * out, as the group files screens load the next page once the footer row is the last visible), a
 * spinner while loading, and a text (e.g. "no more") at the end.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final LinearLayout view;
    private final ProgressBar progress;
    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        progress = new ProgressBar(context);
        text = new TextView(context);
        view.addView(progress, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
        view.addView(text);
        apply();
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        handler.removeCallbacksAndMessages(null);
        this.state = state;
        apply();
    }

    /** Changes to state after delayMillis. */
    public void setState(final State state, long delayMillis) {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayMillis);
    }

    /** The text shown at the end of the list. */
    public void setText(CharSequence end) {
        text.setText(end);
        apply();
    }

    public void setTextRes(@StringRes int resId) {
        text.setText(resId);
        apply();
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    private void apply() {
        switch (state) {
            case Loading:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                break;
            case TheEnd:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setVisibility(text.getText().length() > 0 ? View.VISIBLE : View.GONE);
                break;
            case Idle:
            default:
                view.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                break;
        }
    }
}
