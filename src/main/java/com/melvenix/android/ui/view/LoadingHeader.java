package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.client.R;

/** The top row of the chat's message list: a spinner while earlier messages load, nothing otherwise. */
public class LoadingHeader {

    public enum State {
        Idle, Loading
    }

    private final FrameLayout view;
    private final ProgressBar loading;
    private final TextView notice;
    private State state = State.Idle;

    public LoadingHeader(Context context) {
        view = new FrameLayout(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        loading = new ProgressBar(context);
        view.addView(loading, new FrameLayout.LayoutParams(3 * pad, 3 * pad, Gravity.CENTER));
        notice = new TextView(context);
        notice.setGravity(Gravity.CENTER);
        notice.setVisibility(View.GONE);
        view.addView(notice, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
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

    /** Shows (View.VISIBLE) or hides (View.GONE) the line that tells messages are being fetched. */
    public void setFetchingMode(int visibility, boolean extGroup) {
        notice.setText(extGroup ? R.string.core_chat_fetching_ext : R.string.core_chat_fetching);
        notice.setVisibility(visibility);
    }

    /** Tells that the other side has not activated the account yet. */
    public void showNotActive() {
        notice.setText(R.string.core_chat_not_active);
        notice.setVisibility(View.VISIBLE);
    }

    private void apply() {
        loading.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }
}
