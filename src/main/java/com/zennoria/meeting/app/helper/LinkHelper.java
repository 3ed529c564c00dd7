package com.zennoria.meeting.app.helper;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModelListener;
import com.zennoria.meeting.app.ui.common.LiveMainScreenData;
import com.zennoria.meeting.app.ui.main.MeetingState;

/**
 * Who is linked to the meeting's main picture: the user on the main screen (its camera state
 * shown to everyone) and the attendee currently connected by mike, kept in {@link MeetingState}.
 */
public class LinkHelper {

    private MeetingViewModelListener meeting;

    public LinkHelper(MeetingViewModelListener meeting) {
        this.meeting = meeting;
    }

    /**
     * The main picture now shows this user; the screen is told only when something changed.
     */
    public void updateLink(String userId, String uid, int cameraStatus) {
        MeetingState state = MeetingState.getInstance();
        state.conMikeState.startMike(userId, uid);
        if (state.mainUserState.update(userId, uid, cameraStatus) && meeting != null) {
            meeting.getUiHelper().getScreenUserData().setValue(new LiveMainScreenData(userId, uid, cameraStatus));
        }
    }

    /**
     * A member's new status: the linked user's mike state is kept, and a linked user who left the
     * mike ends the link.
     */
    public void updateLinkState(MeetingUserStatusModel model) {
        MeetingState.ConMikeState conMikeState = MeetingState.getInstance().conMikeState;
        if (model == null || !conMikeState.matches(model.getUserId(), model.getUid())) {
            return;
        }
        if (model.isConMike()) {
            conMikeState.updateMikeStatus(model.getUserId(), model.isHadAudio() ? "1" : "0");
        } else {
            resetLink();
        }
    }

    public void resetLink() {
        MeetingState.getInstance().conMikeState.reset();
    }

    public void release() {
        meeting = null;
    }
}
