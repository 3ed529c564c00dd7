package com.zennoria.meeting.app.helper;

import com.galvonex.meeting.common.helper.PersonDetailCache;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.MeetingLiveData;
import com.zennoria.meeting.app.ui.MeetingViewModelListener;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;

/**
 * Base of the meeting's helpers: they reach the room, the meeting model, the live data and the
 * other helpers through the view model that owns them.
 */
public abstract class MeetingBasePresenter {

    private final MeetingViewModelListener meeting;

    public MeetingBasePresenter(MeetingViewModelListener meeting) {
        this.meeting = meeting;
    }

    protected String getRoomId() {
        return meeting.getRoomId();
    }

    protected MeetingCtoModel getMeetingModel() {
        return meeting.getMeetingModel();
    }

    protected MeetingLiveData getUiHelper() {
        return meeting.getUiHelper();
    }

    protected PersonDetailCache getCommonHelper() {
        return meeting.getCommonHelper();
    }

    protected CommentHelper getCommentPanel() {
        return meeting.getCommentPanel();
    }

    protected MeetingMemberManager getMeetingHelper() {
        return meeting.getMeetingHelper();
    }

    protected ApplyHelper getApplyPanel() {
        return meeting.getApplyPanel();
    }

    protected LocalDeviceHelper getLocalDeviceHelper() {
        return meeting.getLocalDeviceHelper();
    }
}
