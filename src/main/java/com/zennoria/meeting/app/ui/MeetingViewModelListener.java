/*
 * Gives a UI component one object through which it reaches each per-meeting helper, the room id
 * and the current meeting model.
 */
package com.zennoria.meeting.app.ui;

import com.galvonex.meeting.common.helper.PersonDetailCache;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingMemberManager;
import com.zennoria.meeting.app.helper.RoomHelper;
import com.zennoria.meeting.app.helper.VideoHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.ui.apply.ApplyHelper;
import com.zennoria.meeting.app.ui.main.live.comment.CommentHelper;

public interface MeetingViewModelListener {
    RoomHelper getUserHelper();

    MeetingMemberManager getMeetingHelper();

    VideoHelper getVideoHelper();

    ApplyHelper getApplyPanel();

    PersonDetailCache getCommonHelper();

    MeetingLiveData getUiHelper();

    String getRoomId();

    MeetingCtoModel getMeetingModel();

    LocalDeviceHelper getLocalDeviceHelper();

    CommentHelper getCommentPanel();
}
