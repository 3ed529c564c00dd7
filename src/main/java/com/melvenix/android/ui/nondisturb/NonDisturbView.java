/*
 * Drives a single view that is shown while focus push is on and opens FocusPushDetailActivity when
 * tapped. bindView finds and hides the view, then refreshStatus sets its visibility from saved
 * preferences when offline, or from a server request when online, saving the reply. A local
 * broadcast receiver, registered and unregistered by the caller, triggers a new fetch or applies a
 * pushed on/off state. Each path acts only for type 0, and bindView has to run before any refresh
 * or broadcast because they all use rootView.
 */
package com.melvenix.android.ui.nondisturb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.activity.focuspush.FocusPushManager;
import com.galvonex.ui.activity.focuspush.FocusPushPrefs;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.detail.FocusPushDetailActivity;

public class NonDisturbView implements View.OnClickListener {

    private View rootView;

    /**
     * item 可见状态
     *
     * @param visible visible==true 展示， 否则不显示
     */
    private void updateVisibility(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void handleStateChange(Intent intent) {
        // A change broadcast without this extra counts as off and hides the view.
        boolean on = intent.getBooleanExtra("extra_data_notify_focus_push_state_change", false);
        updateVisibility(on);
    }

    public void refreshStatus(Context context, int type) {
        // 仅 type=0 时处理
        if (type != 0) {
            return;
        }
        // Offline, the view is shown when either immediate or scheduled focus push is saved as
        // enabled.
        if (!DeviceUtils.isNetworkConnected(context)) { // 无网络
            // 使用本地保存的状态
            updateVisibility(FocusPushPrefs.isFocusPushEnabled() || FocusPushPrefs.isScheduledFocusPushEnabled());
        } else { // 有网络
            FocusPushManager.getInstance().reset();
            FocusPushManager.getInstance().requestStatus(new FocusPushManager.FocusPushListener() {
                @Override
                public void onResult(boolean success, BaseFocusPushInfo info, NetworkException e) {
                    // A failure or an empty state leaves the visibility as it was; only the error
                    // message, when present, is logged.
                    if (success && info != null) {
                        if (!TextUtils.isEmpty(info.getState())) {
                            String state = info.getState();
                            long time = info.getTime();
                            // 保存状态
                            FocusPushPrefs.saveState(state);
                            // The reply's state and time are saved before visibility is decided
                            // from the state string.
                            FocusPushPrefs.saveTime(time);

                            boolean on = FocusPushPrefs.isStateOn(state);
                            updateVisibility(on);
                        }
                    } else {
                        if (e != null) {
                            Logger.d(e.getErrorMessage());
                        }
                    }
                }
            });
        }

    }


    public void bindView(View contentView, int type) {
        rootView = contentView.findViewById(R.id.ll_non_disturb_open);
        // Stays hidden until a status result says otherwise.
        rootView.setVisibility(View.GONE);
        rootView.setOnClickListener(this);

        refreshStatus(contentView.getContext(), type);
    }

    public void onResume() {
    }

    @Override
    public void onClick(View v) {
        // 进入聚焦推送详情页面
        if (v == rootView) {
            Context context = rootView.getContext();
            Intent intent = new Intent(context, FocusPushDetailActivity.class);
            context.startActivity(intent);
        }
    }


    /**
     * Call with the same type as unregisterReceiver2; for any type other than 0 neither method
     * acts, so the pair stays balanced.
     */
    public void registerReceiver2(Context context, int type) {
        // 仅 type=0 时注册
        if (type != 0) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_non_disturb_status_fetch");
        filter.addAction("action_non_disturb_status_change");
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter);
    }

    public void unregisterReceiver2(Context context, int type) {
        // 仅 type=0 时注销
        if (type != 0) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
    }

    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_non_disturb_status_fetch")) {
                // A fetch broadcast without extra_show_type defaults to 0 and so does trigger a
                // refresh.
                int type = intent.getIntExtra("extra_show_type", 0);
                refreshStatus(context, type);
            } else if (TextUtils.equals(action, "action_non_disturb_status_change")) {
                handleStateChange(intent);
            }
        }
    };
}
