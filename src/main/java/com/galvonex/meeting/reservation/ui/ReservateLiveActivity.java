/*
 * Hosts the live-reservation screen and hands its work to ReservationLiveController. start puts
 * the reservation wrap into the intent under "xvideoReservation". onCreate sets the layout and
 * action bar, then builds the controller and calls onShow. Results with RESULT_OK go to the
 * controller, any other result takes the default path, and onDestroy forwards teardown.
 */
package com.galvonex.meeting.reservation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.client.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

public class ReservateLiveActivity extends MelveNixFragmentActivity {
    /**
     * Stays null until onCreate runs, so onActivityResult and onDestroy depend on onCreate having
     * completed first.
     */
    private ReservationLiveController presenter;

    public static void start(Activity activity, XVideoReservationWrap wrap) {
        Intent intent = new Intent(activity, ReservateLiveActivity.class);
        intent.putExtra("xvideoReservation", wrap);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xt_live_reservation);
        initActionBar(this);
        presenter = new ReservationLiveController(this);
        presenter.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroyView();
    }
}
