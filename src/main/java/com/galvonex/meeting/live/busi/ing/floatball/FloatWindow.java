package com.galvonex.meeting.live.busi.ing.floatball;

import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.window.floating.FloatView;
import com.galvonex.common.window.floating.FloatViewPresenter;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;

/**
 * The small window that stays over other apps while this phone shares its screen into the live;
 * a tap goes back to the live screen (where the share is stopped).
 */
public class FloatWindow {

    private static FloatWindow instance;

    private FloatView floatView;
    private FloatViewPresenter presenter;

    public static synchronized FloatWindow getInstance() {
        if (instance == null) {
            instance = new FloatWindow();
        }
        return instance;
    }

    public void show() {
        hide();
        floatView = new FloatView.Builder(AppContextHolder.getAppContext(), R.layout.meeting_float_ball).build();
        TextView textView = floatView.getView().findViewById(R.id.meeting_float_ball_tv_time);
        if (textView != null) {
            textView.setText(R.string.meeting_live_float_sharing);
        }
        presenter = new FloatViewPresenter(floatView);
        presenter.setClickListener(() -> LiveActivity.startFromSuspended(AppContextHolder.getAppContext())).attach();
        floatView.show();
    }

    public boolean isShowing() {
        return floatView != null && floatView.isShowing();
    }

    public void hide() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }
}
