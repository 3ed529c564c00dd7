package com.zennoria.meeting.app.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.ClickUtils;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.ReJoinCtoModel;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;
import com.zennoria.meeting.app.ui.widget.RectProgressView;

/**
 * Keeps a running meeting alive across what happens to the phone: when the network comes back
 * after a loss the meeting is joined again (with the current camera and mike), and a system phone
 * call pauses it. A phone (call) meeting counts as calling until its call is accepted.
 */
public class MeetingFunctionBinder {

    private static final String TAG = "MeetingFunctionBinder";

    public interface Callback {
        void onReJoinSuccess(ReJoinCtoModel reJoinCtoModel);

        void onReJoinFailed(NetworkException e);

        /**
         * True keeps the meeting from joining again.
         */
        boolean interceptReJoin();

        /**
         * A system phone call started (true) or ended (false).
         */
        void onLocalCallingChanged(boolean callOn);

        /**
         * For a phone meeting: 0 the system call ended, 1 a system call is on.
         */
        void onPhoneStateChanged(int type);
    }

    /**
     * Joins the bottom bar's speaker, camera and mike buttons to the meeting: a tap toggles the
     * device, and each button follows its device's state (the mike also its volume). speaker may be null.
     */
    public static void bind(final MeetingViewModel viewModel, Fragment fragment,
                            final MeetingBottomFunctionView speaker, final MeetingBottomFunctionView camera,
                            final MeetingBottomFunctionView mike, final RectProgressView mikeProgress,
                            View mikeAction) {
        ClickUtils.setClickListener(camera.getClickView(), viewModel::toggleCamera);
        ClickUtils.setClickListener(mikeAction, viewModel::toggleMike);
        // A live meeting has no speaker button and passes null.
        if (speaker != null) {
            ClickUtils.setClickListener(speaker.getClickView(), viewModel::toggleSpeaker);
        }
        if (speaker != null) viewModel.getUiHelper().getSpeakerStatusData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                // 0 no speaker to switch, 1 speakerphone, 2 earpiece.
                if (state == 0) {
                    speaker.setFunctionDisable();
                } else {
                    speaker.setFunctionActivated(state == 1);
                }
            }
        });
        viewModel.getUiHelper().getCameraStatusData().observe(fragment, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean opened) {
                camera.setFunctionActivated(opened);
            }
        });
        viewModel.getUiHelper().getMikeStatusData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // 1 is the open mike; only then the volume bar shows.
                mike.setFunctionActivated(status == 1);
                if (status == 1) {
                    mikeProgress.setVisibility(View.VISIBLE);
                } else {
                    mikeProgress.hide();
                }
            }
        });
        viewModel.getUiHelper().getMyVolumeData().observe(fragment, new Observer<Integer>() {
            @Override
            public void onChanged(Integer volume) {
                mikeProgress.setProgress(volume);
            }
        });
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String roomId;
    private LocalDeviceHelper deviceHelper;
    private Callback callback;
    private boolean phoneMeeting;
    private boolean callAccepted;
    private boolean localCalling;
    private boolean networkLost;
    private ConnectivityManager.NetworkCallback networkCallback;
    private PhoneStateListener phoneStateListener;

    public void bind(String roomId, LocalDeviceHelper deviceHelper, Callback callback, boolean phoneMeeting) {
        release();
        this.roomId = roomId;
        this.deviceHelper = deviceHelper;
        this.callback = callback;
        this.phoneMeeting = phoneMeeting;
        this.callAccepted = false;
        this.localCalling = false;
        this.networkLost = false;
        Context context = AppContextHolder.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    mainHandler.post(() -> networkLost = true);
                }

                @Override
                public void onAvailable(Network network) {
                    mainHandler.post(() -> {
                        if (networkLost) {
                            networkLost = false;
                            reJoin();
                        }
                    });
                }
            };
            try {
                connectivity.registerDefaultNetworkCallback(networkCallback);
            } catch (RuntimeException e) {
                Logger.e(TAG, "network callback: " + e.getMessage());
                networkCallback = null;
            }
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    onSystemCallState(state != TelephonyManager.CALL_STATE_IDLE);
                }
            };
            try {
                telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (RuntimeException e) {
                Logger.e(TAG, "phone state: " + e.getMessage());
                phoneStateListener = null;
            }
        }
    }

    private void onSystemCallState(boolean callOn) {
        if (callback == null || localCalling == callOn) {
            return;
        }
        localCalling = callOn;
        if (phoneMeeting) {
            callback.onPhoneStateChanged(callOn ? 1 : 0);
        } else {
            callback.onLocalCallingChanged(callOn);
        }
    }

    private void reJoin() {
        if (callback == null || callback.interceptReJoin()) {
            return;
        }
        final Callback target = callback;
        MeetingRequests.reJoin(roomId, deviceHelper.isCameraOpened(), deviceHelper.isMikeOpened(),
                new MeetingResponseCallback<ReJoinCtoModel>(true) {
                    @Override
                    protected void onSuccess(ReJoinCtoModel result) {
                        if (target == callback) {
                            target.onReJoinSuccess(result);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        super.onFail(exception);
                        if (target == callback) {
                            target.onReJoinFailed(exception);
                        }
                    }
                });
    }

    /**
     * A system call is on, or a phone meeting's call has not been accepted yet.
     */
    public boolean isCalling() {
        return localCalling || (phoneMeeting && !callAccepted);
    }

    /**
     * A system phone call is on.
     */
    public boolean isLocalCallingActive() {
        return localCalling;
    }

    public void acceptCall() {
        callAccepted = true;
    }

    public void release() {
        Context context = AppContextHolder.getApplication();
        if (networkCallback != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                connectivity.unregisterNetworkCallback(networkCallback);
            } catch (RuntimeException ignored) {
                // never registered
            }
            networkCallback = null;
        }
        if (phoneStateListener != null) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        callback = null;
        deviceHelper = null;
    }
}
