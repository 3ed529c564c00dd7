/*
 * Base activity that watches connectivity broadcasts and, when the device leaves Wi-Fi for another
 * connection, asks the shared FlowTipManager to show its Wi-Fi-changed tip; getting Wi-Fi back
 * dismisses that tip. The broadcast receiver only compares the current Wi-Fi state with the
 * previous one and pushes a Boolean into a LiveData. A lifecycle-bound observer turns that value
 * into showing or dismissing the dialog. When the dialog reports a stop, the subclass's onFlowStop
 * runs. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galvonex.meeting.common.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.helper.FlowTipManager;

import java.util.UUID;

public abstract class AbsFlowActivity extends MelveNixFragmentActivity implements FlowStopListener {

    private final String id = UUID.randomUUID().toString();
    private MutableLiveData<Boolean> connectionLiveData = new MutableLiveData<>();
    private boolean wasConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the answer the tip manager remembers, so a new activity is asked again even if an
        // earlier one already answered.
        FlowTipManager.getInstance().clear();
        // Seeds the previous Wi-Fi state; without it the first switch away from Wi-Fi after start
        // would not count as a change.
        wasConnected = DeviceUtils.NetworkUtils.isWifiAvailable();

        // With this activity as lifecycle owner, values are held back while the activity is not
        // started, and only the latest one is delivered once it is.
        connectionLiveData.observe(this, new Observer<Boolean>() {
            public void onConnectionChanged(Boolean available) {
                if (available) {
                    // The activity's random id lets the tip manager tell this activity apart from
                    // others; the resume branch needs no action because the flow simply goes on.
                    FlowTipManager.getInstance().showWifiChangedTip(AbsFlowActivity.this, id, new FlowTipManager.FlowCallback() {
                        @Override
                        public void onResume() {

                        }

                        @Override
                        public void onStop() {
                            onFlowStop();
                        }
                    });
                } else {
                    FlowTipManager.getInstance().dismissFlowTip(AbsFlowActivity.this);
                }
            }

            @Override
            public void onChanged(Boolean o) {
                onConnectionChanged(o);
            }
        });

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Created when the activity object is constructed, so it is already set when onCreate
     * registers it.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while offline or finishing are ignored and leave wasConnected
            // untouched, so going Wi-Fi, then offline, then mobile still counts as leaving Wi-Fi.
            if (!DeviceUtils.NetworkUtils.isNetworkConnected2() || isFinishing()) {
                return;
            }

            boolean isWifi = DeviceUtils.NetworkUtils.isWifiAvailable();
            // Example: previous Wi-Fi and now mobile gives true (show tip); previous mobile and
            // now mobile gives nothing; now Wi-Fi gives false (dismiss).
            if (isWifi) {
                connectionLiveData.setValue(false);
            } else if (wasConnected) {
                connectionLiveData.setValue(true);
            }

            wasConnected = isWifi;
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }
}
