/*
 * Process-wide singleton that shows confirmation dialogs when a flow would run without Wi-Fi, and
 * reports the user's choice through a FlowCallback: onResume to go on, onStop to end. The
 * Wi-Fi-changed tip remembers the last caller id and whether that caller pressed a button, so each
 * caller is asked once until clear() resets it. The create tip keeps no state and is shown on
 * every call. dismissFlowTip finds dialogs by the fixed tag used for the Wi-Fi-changed tip.
 */
package com.galvonex.meeting.common.helper;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.R;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class FlowTipManager {

    private String lastId;
    private boolean wifiTipShown;

    private FlowTipManager() {
    }

    private static FlowTipManager instance;

    /**
     * Created on first use and kept for the life of the process, so lastId and wifiTipShown carry
     * over from one activity to the next.
     */
    public static FlowTipManager getInstance() {
        if (null == instance) {
            instance = new FlowTipManager();
        }
        return instance;
    }

    public void showWifiChangedTip(FragmentActivity activity, String id, FlowCallback callback) {
        // Already back on Wi-Fi, so the flow continues without asking.
        if (DeviceUtils.isWifiConnected(activity)) {
            callback.onResume();
            return;
        }
        // A dialog appears for a new id, or for the same id when its earlier dialog got no button
        // press; e.g. id A answered, then A again resumes at once, then id B shows a dialog.
        if (!TextUtils.equals(lastId, id) || !wifiTipShown) {
            lastId = id;
            // Reset so that a dialog closed without either button leaves the next call for this id
            // asking again.
            wifiTipShown = false;
            new MeetingDialogFragment.Builder()
                    .setTitle(R.string.meeting_flow_tip_wifi_changed)
                    .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnDialogClickListener() {
                        @Override
                        public void onClick(MeetingDialogFragment fragment) {
                            // Recording the answer makes later calls with the same id skip the
                            // dialog.
                            callback.onStop();
                            wifiTipShown = true;
                        }
                    })
                    .setOnRightClickListener(new MeetingDialogFragment.Builder.OnDialogClickListener() {
                        @Override
                        public void onClick(MeetingDialogFragment fragment) {
                            callback.onResume();
                            wifiTipShown = true;
                        }
                    })
                    .create()
                    .show(activity.getSupportFragmentManager(), "fragment_dialog_flow");
        } else {
            callback.onResume();
        }
    }

    public void showWifiCreateTip(FragmentActivity activity, boolean video, FlowCallback callback) {
        // Uses the NetworkUtils Wi-Fi check, not the activity-based check used in
        // showWifiChangedTip.
        if (DeviceUtils.NetworkUtils.isWifiAvailable()) {
            callback.onResume();
            return;
        }
        new MeetingDialogFragment.Builder()
                .setTitle(DeviceUtils.getStrings(R.string.meeting_flow_tip_wifi_create, new int[]{video ? R.string.meeting_flow_tip_wifi_create_video : R.string.meeting_flow_tip_wifi_create_audio}))
                .setOnLeftClickListener(new MeetingDialogFragment.Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onStop();
                    }
                })
                .setOnRightClickListener(new MeetingDialogFragment.Builder.OnDialogClickListener() {
                    @Override
                    public void onClick(MeetingDialogFragment fragment) {
                        callback.onResume();
                    }
                })
                .create()
                .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
    }

    /**
     * Forgets the last id and answer, so the next showWifiChangedTip shows a dialog.
     */
    public void clear() {
        lastId = null;
        wifiTipShown = false;
    }

    public void dismissFlowTip(FragmentActivity activity) {
        Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog_flow");
        // Does nothing when no fragment has the tag; dismissing with state loss allowed lets this
        // run after the activity has saved its state.
        if (dialogFragment instanceof DialogFragment) {
            ((DialogFragment) dialogFragment).dismissAllowingStateLoss();
        }
    }

    /**
     * onResume means continue the flow and onStop means end it; a dialog closed without a button
     * press calls neither.
     */
    public interface FlowCallback {
        void onResume();

        void onStop();
    }
}
