/*
 * Joins a meeting by first sending a pre-join request while a loading dialog is shown. It then
 * opens the meeting screen with the returned model unless the shouldBlockJoin hook vetoes it. How
 * a failure is handled depends on where the join came from, and the dialog is closed when the
 * request finishes.
 */
package com.zennoria.meeting.app.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingModelCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * 加入会议
 */
public class MeetingTypeJoiner extends BaseJoinMeeting {

    /**
     * Type code read only by shouldWaitForResume.
     */
    private int meetingType;

    public MeetingTypeJoiner(int meetingType) {
        this.meetingType = meetingType;
    }

    public MeetingTypeJoiner(boolean autoInvoke, int meetingType) {
        super(autoInvoke);
        this.meetingType = meetingType;
    }

    @Override
    protected void onReadyToJoin(final FragmentActivity activity, final String meetingId) {
        LoadingDialogManager.getInstance().show(activity, null, true, false);
        MeetingRequests.preJoin(meetingId, new MeetingModelCallback(false, activity) {
            @Override
            public void onMeetingModel(MeetingCtoModel meetingCtoModel) {
                if (shouldBlockJoin(meetingCtoModel)) {
                    return;
                }
                MeetingActivity.startMeeting(activity, false, meetingCtoModel);
                finishActivityIfNeeded(activity);
            }

            @Override
            public boolean onError() {
                // A join from a call also completes the pending entry with "_JoinEnd" before
                // refreshing the banner; a banner join only refreshes it, and other sources do
                // neither.
                if (getFromType() == IJoinMeeting.FromType.CALLING) {
                    MeetingRoomManager.getInstance()
                            .completePending(meetingId, "_JoinEnd");
                    MeetingBannerManager.getInstance().refresh();
                } else if (getFromType() == IJoinMeeting.FromType.BANNER) {
                    MeetingBannerManager.getInstance().refresh();
                }
                return super.onError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog shown in onReadyToJoin, after the base callback's own
                // finish handling.
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    protected boolean shouldWaitForResume() {
        return MeetingCtoModel.containVideo(meetingType);
    }

    /**
     * Hook for subclasses; returning true stops after the pre-join without opening the meeting or
     * finishing the activity.
     */
    protected boolean shouldBlockJoin(MeetingCtoModel meeting) {
        return false;
    }
}
