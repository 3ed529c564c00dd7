package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The top row of the chat's message list: a spinner while earlier messages load, nothing otherwise. */
public class LoadingHeader {

    public enum State {
        Idle, Loading
    }

    private final FrameLayout view;
    private final ProgressBar loading;
    private State state = State.Idle;

    public LoadingHeader(Context context) {
        view = new FrameLayout(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        loading = new ProgressBar(context);
        view.addView(loading, new FrameLayout.LayoutParams(3 * pad, 3 * pad, Gravity.CENTER));
        apply();
    }

    public View getView() {
        return view;
    }

    public View getLoadingView() {
        return loading;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        apply();
    }

    private void apply() {
        loading.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }
}
