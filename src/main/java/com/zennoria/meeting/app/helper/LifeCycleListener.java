package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.recognize.RecognizeMessage;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

/**
 * The meeting's own life cycle as the screens follow it (see {@link LifeCycleEventSet}).
 */
public interface LifeCycleListener {

    /**
     * The network is too poor for the meeting.
     */
    void onPoorNetwork();

    /**
     * Joining again after a drop failed.
     */
    void onReJoinFail(NetworkException e);

    /**
     * The meeting duration text changed.
     */
    void recordTime(String time);

    /**
     * The host moved from oldHostId to newHostId; isHost tells whether the current user is the host now.
     */
    void hostChanged(String oldHostId, String newHostId, boolean isHost, int reason);

    /**
     * A live subtitle (speech recognition) result.
     */
    void onMessageCallback(RecognizeMessage.RecognizeData resultModel);

    /**
     * The state of requests to speak changed.
     */
    void onApplyChanged(boolean isMyApplying, boolean isApplyAll, boolean isEnableApply);

    /**
     * The sound moved to or from the loudspeaker.
     */
    void audioRouteChanged(boolean isSpeakerOn);

    /**
     * The ringing of a call ended (isFinishByRefuse: declined).
     */
    void onCallRingFinish(boolean isFinishByRefuse);

    /**
     * The meeting's speaking mode changed.
     */
    void onModeChanged(int mode);

    /**
     * The meeting's state was loaded or refreshed.
     */
    void onMeetingStateUpdate(MeetingStateBean stateBean, boolean isInit);

    /**
     * The meeting's title changed.
     */
    void onTitleChanged(String title);

    /**
     * A mike was muted or unmuted.
     */
    void muteMike(boolean mute, String uid, boolean allAction);

    /**
     * A camera was turned off or on.
     */
    void muteCamera(boolean mute, String uid);

    /**
     * The host removed a user.
     */
    void kickByHost(String uid);

    /**
     * The meeting ended (isFinish: for everyone).
     */
    void onDestroy(boolean isFinish);

    /**
     * The current user left after passing on the host role.
     */
    void onFinishByTransfer();

    /**
     * Live subtitles were switched on or off.
     */
    void onSubtitleSwitchChanged(boolean isOpen);

    /**
     * The local camera, mike or speaker changed.
     */
    void onDeviceUpdated();

    /**
     * The current user's phone call started or ended.
     */
    void onLocalCallingChanged(boolean isCalling);

    /**
     * The linked (con-mike) users changed.
     */
    void onConMikeChanged(List<MeetingUserStatusModel> users);

    /**
     * The current user passed on the host role.
     */
    void onHostChangedByMySelf(String oldHostID,String newHostId);

    /**
     * Overrides only the events it needs; the others are ignored.
     */
    class Adapter implements LifeCycleListener {

        @Override
        public void onPoorNetwork() {
        }

        @Override
        public void onReJoinFail(NetworkException e) {
        }

        @Override
        public void recordTime(String time) {
        }

        @Override
        public void hostChanged(String oldHostId, String newHostId, boolean isHost, int reason) {
        }

        @Override
        public void onMessageCallback(RecognizeMessage.RecognizeData resultModel) {
        }

        @Override
        public void onApplyChanged(boolean isMyApplying, boolean isApplyAll, boolean isEnableApply) {
        }

        @Override
        public void audioRouteChanged(boolean isSpeakerOn) {
        }

        @Override
        public void onCallRingFinish(boolean isFinishByRefuse) {
        }

        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean stateBean, boolean isInit) {
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void muteMike(boolean mute, String uid, boolean allAction) {
        }

        @Override
        public void muteCamera(boolean mute, String uid) {
        }

        @Override
        public void kickByHost(String uid) {
        }

        @Override
        public void onDestroy(boolean isFinish) {
        }

        @Override
        public void onFinishByTransfer() {
        }

        @Override
        public void onSubtitleSwitchChanged(boolean isOpen) {
        }

        @Override
        public void onDeviceUpdated() {
        }

        @Override
        public void onLocalCallingChanged(boolean isCalling) {
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> users) {
        }

        @Override
        public void onHostChangedByMySelf(String oldHostID,String newHostId) {
        }
    }

    /**
     * An {@link Adapter} for the meeting events a page follows.
     */
    class MeetingEventAdapter extends Adapter {
    }
}
