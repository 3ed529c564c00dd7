package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.checkin.homepage.DailyAttendView;
import com.melvenix.client.R;

/**
 * The tip bar above the check-in home's sign button: why a sign may not count where the user
 * stands (no network, no fix, Wi-Fi off, out of range ...). One tip shows at a time, the last one
 * asked for; tip 0 (in range) clears it, and a removed tip hides only if it is the one showing.
 */
public class SignTipController {

    private final TextView tipView;
    private final DailyAttendView view;
    private int currentTip = -1;

    public SignTipController(Activity activity, DailyAttendView view) {
        this.view = view;
        this.tipView = activity.findViewById(R.id.tv_sign_tip);
    }

    /** The tip of the code; extra replaces its text when given. */
    public void showTip(int code, String extra) {
        int textRes = textOf(code);
        if (textRes == 0) {
            hide();
            return;
        }
        currentTip = code;
        if (tipView != null) {
            tipView.setText(TextUtils.isEmpty(extra) ? tipView.getContext().getString(textRes) : extra);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public void removeTip(int code) {
        if (code == currentTip) {
            hide();
        }
    }

    /** The code of the tip showing, -1 for none. */
    public int getCurrentTip() {
        return currentTip;
    }

    private void hide() {
        currentTip = -1;
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    private static int textOf(int code) {
        switch (code) {
            case 2:
                return R.string.attend_tip_offline;
            case 3:
                return R.string.attend_tip_gps_disabled;
            case 4:
                return R.string.attend_tip_wifi_not_connected;
            case 5:
                return R.string.attend_tip_no_location;
            case 6:
                return R.string.attend_tip_wifi_off;
            case 7:
                return R.string.attend_tip_gps_off;
            case 8:
                return R.string.attend_tip_gps_error_wifi_off;
            case 9:
                return R.string.attend_tip_wifi_sign;
            case 10:
                return R.string.attend_tip_wifi_sign_again;
            case 12:
                return R.string.attend_tip_out_of_range;
            case 13:
                return R.string.attend_tip_out_of_range_wifi;
            default:
                return 0;
        }
    }
}
