/*
 * Polls the server while a room is active. start stores the room id and posts a task on the main
 * looper; the task reports network quality, asks the subclass to send a heartbeat and reschedules
 * itself every 5 seconds. The subclass passes each response to the shared HeartBeatHandler, which
 * turns it into RoomSessionListener callbacks. stop clears the listener and room id and removes
 * all pending posts, which ends the loop.
 */
package com.galvonex.meeting.av.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.meeting.av.callback.RoomSessionListener;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.request.AbsHeartBeatCtoModel;

public abstract class HeartBeatPoller {
    private Handler handler = new Handler(Looper.getMainLooper());
    private String yzjRoomId;
    private HeartBeatListener heartBeatHandler = new HeartBeatHandler();
    /**
     * Newest user-change time already reported; a response with an older or equal nonzero time is
     * ignored.
     */
    private long lastUserChangeTime;

    private class HeartBeatHandler implements HeartBeatListener {

        @Override
        public void onHeartBeat(AbsHeartBeatCtoModel model) {
            // Checked for each response, so replies that arrive after stop or removeListener are
            // dropped.
            if (listener != null) {
                if (model.isRejoin()) {
                    listener.onEnterRoom();
                }
                if (model.isUserChange()) {
                    long userChangeTime = model.getUserChangeTime();
                    // A zero time skips the ordering check and always reports the change. Example:
                    // with 100 stored, 90 is skipped, while 150 fires and becomes the new mark.
                    if (userChangeTime != 0) {
                        if (userChangeTime > lastUserChangeTime) {
                            lastUserChangeTime = userChangeTime;
                            listener.onUsersChanged();
                        }
                    } else {
                        listener.onUsersChanged();
                    }
                }
                // Status 0 ends the room and 1 marks it ready; any other status triggers nothing
                // beyond the rejoin and user-change callbacks above.
                switch (model.getStatus()) {
                    case 0:
                        listener.onEnd();
                        break;
                    case 1:
                        listener.onRoomReady();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private RoomSessionListener listener;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // An empty or null id, as left by stop, returns without rescheduling, so the loop
            // ends.
            if (TextUtils.isEmpty(yzjRoomId)) {
                return;
            }
            if (listener != null) {
                listener.onNetworkQuality(
                        LiveRoomController.getInstance().isNetworkGood());
            }
            sendHeartBeat(yzjRoomId, heartBeatHandler);

            handler.postDelayed(runnable, 5 * 1000);
        }
    };

    public final void setListener(RoomSessionListener listener) {
        this.listener = listener;
    }

    public final void removeListener(RoomSessionListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public final String getCurrentRoomId() {
        return yzjRoomId;
    }

    public final void start(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        handler.post(runnable);
    }

    public final void stop() {
        listener = null;
        yzjRoomId = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface HeartBeatListener {
        void onHeartBeat(AbsHeartBeatCtoModel model);

    }

    public abstract void sendHeartBeat(String yzjRoomId, HeartBeatListener listener);
}
