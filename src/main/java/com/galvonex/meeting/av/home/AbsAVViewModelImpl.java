package com.galvonex.meeting.av.home;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.galvonex.common.ui.alert.SystemAlertHelper;
import com.galvonex.meeting.av.callback.HeartbeatCallbackAdapter;
import com.galvonex.meeting.av.callback.RoomSessionListener;
import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.utils.CountTimer;

/**
 * The part of an audio/video meeting's view model that every kind of meeting has: the room's
 * heartbeat (members changed, meeting ended, network), the meeting's running time, leaving or
 * ending it, and moving it into a floating window. The kind of meeting fills in its room.
 */
public abstract class AbsAVViewModelImpl extends ViewModel implements IAVViewModel {

    private final AbsStartCtoModel startCtoModel;
    private final AbsAVDataInstance baseDataInstance = new AbsAVDataInstance();
    /** Asks for the permission to draw over other apps (floating window, screen sharing). */
    protected final SystemAlertHelper systemAlertHelper = new SystemAlertHelper();
    private final CountTimer liveTimer = new CountTimer();
    /** False while the meeting only moved into its floating window. */
    private boolean destroyMeeting = true;

    private final RoomSessionListener sessionListener = new HeartbeatCallbackAdapter() {
        @Override
        public void onEnterRoom() {
            super.onEnterRoom();
            LiveCommands.enter();
        }

        @Override
        public void onUsersChanged() {
            super.onUsersChanged();
            refreshOnlineUser();
        }

        @Override
        public void onNetworkQuality(boolean good) {
            super.onNetworkQuality(good);
            baseDataInstance.getPoorNetLiveData().setValue(!good);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            processMeetingEnd();
        }
    };

    public AbsAVViewModelImpl(AbsStartCtoModel startCtoModel) {
        this.startCtoModel = startCtoModel;
        liveTimer.setListener(new CountTimer.ListenerAdapter() {
            @Override
            public void onTick(long millis, String timeText) {
                super.onTick(millis, timeText);
                baseDataInstance.getLiveTimeData().setValue(timeText);
            }
        });
    }

    /** How the room joins, step by step; the kind of meeting adds its own steps after these. */
    public class Callback {
        /** Joining starts: the room's heartbeat and running time start, any floating window goes. */
        public void onStart() {
            closeFloatBall();
            startHeartBeat();
            liveTimer.startCountUp(0);
        }

        public void onSuccess() {
            refresh();
        }

        public void onRoleChanged(LiveRole newRole) {
        }

        /** Joining failed: the screen offers to try again or leave. */
        public void onError(String message) {
            baseDataInstance.getDialogLiveData().setValue(AbsAVDataInstance.CommonDialogType.INIT_FAIL);
        }
    }

    @Override
    public AbsAVDataInstance getBaseDataInstance() {
        return baseDataInstance;
    }

    @Override
    public boolean isCreator() {
        return startCtoModel != null && startCtoModel.isCreator();
    }

    @Override
    public void setCutoutHeight(int height) {
        baseDataInstance.getCutoutHeightLiveData().setValue(height);
    }

    /** The creator is asked whether to end the meeting for all; a guest whether to leave. */
    @Override
    public void readyClose() {
        baseDataInstance.getDialogLiveData().setValue(isCreator()
                ? AbsAVDataInstance.CommonDialogType.DESTROY : AbsAVDataInstance.CommonDialogType.EXIT);
    }

    /** The meeting goes on in a floating window; the screen closes. */
    @Override
    public void askToFloatBall(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        setDestroyMeeting(false);
        goToOpenFloatBall(true, Math.round(90 * density), Math.round(160 * density));
        activity.finish();
    }

    @Override
    public void close() {
        stopHeartBeat();
        liveTimer.stop();
        MeetingRoomManager.getInstance().clearCurrentMeeting();
        setDestroyMeeting(true);
    }

    /** The room's state is read again (members, roles). */
    public void refresh() {
        refreshOnlineUser();
    }

    /** The phone turned; the kind of meeting turns its videos. */
    public void onConfigurationChanged(Activity activity) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The meeting ended (by its creator or the server): the screen closes. */
    protected void processMeetingEnd() {
        stopHeartBeat();
        liveTimer.stop();
        MeetingRoomManager.getInstance().clearCurrentMeeting();
        baseDataInstance.getFinishLiveData().setValue(true);
    }

    public void setDestroyMeeting(boolean destroyMeeting) {
        this.destroyMeeting = destroyMeeting;
    }

    public boolean isDestroyMeeting() {
        return destroyMeeting;
    }

    private void startHeartBeat() {
        HeartBeatPoller poller = getHeartBeatHelper();
        poller.setListener(sessionListener);
        poller.start(startCtoModel.getYzjRoomId());
    }

    private void stopHeartBeat() {
        getHeartBeatHelper().stop();
    }

    @Override
    protected void onCleared() {
        liveTimer.stop();
        super.onCleared();
    }

    /** The room's members are fetched again. */
    protected abstract void refreshOnlineUser();

    /** The meeting's floating window goes away (the screen is back). */
    protected abstract void closeFloatBall();

    /** Shows the meeting's floating window; main: opened from the main screen. */
    protected abstract void goToOpenFloatBall(boolean main, int width, int height);

    protected abstract HeartBeatPoller getHeartBeatHelper();

    /** The screen's own refresh after a change of role or size. */
    public abstract void update();
}
