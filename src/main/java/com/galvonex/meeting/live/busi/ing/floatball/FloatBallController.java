package com.galvonex.meeting.live.busi.ing.floatball;

import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.window.floating.FloatView;
import com.galvonex.common.window.floating.FloatViewPresenter;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;

/**
 * The live meeting's floating ball while its screen is away: it names who speaks (the live's
 * master); a tap opens the live screen again, which hides the ball.
 */
public class FloatBallController {

    private static FloatBallController instance;

    private FloatView floatView;
    private FloatViewPresenter presenter;
    private int width;
    private int height;
    private LivePerson master;

    public static synchronized FloatBallController getInstance() {
        if (instance == null) {
            instance = new FloatBallController();
        }
        return instance;
    }

    /** Shows the ball at that size (pixels) with the master's name. */
    public void show(int width, int height, LivePerson master) {
        this.width = width;
        this.height = height;
        this.master = master;
        show();
    }

    /** Shows the ball again as it was last shown. */
    public void show() {
        hide();
        floatView = new FloatView.Builder(AppContextHolder.getAppContext(), R.layout.meeting_float_ball).build();
        ViewGroup.LayoutParams params = floatView.getView().getLayoutParams();
        if (params != null && width > 0 && height > 0) {
            params.width = width;
            params.height = height;
            floatView.getView().setLayoutParams(params);
        }
        TextView nameView = floatView.getView().findViewById(R.id.meeting_float_ball_tv_time);
        if (nameView != null && master != null && master.getPersonDetail() != null) {
            nameView.setText(master.getPersonDetail().name);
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
