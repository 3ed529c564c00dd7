package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.MeetingViewModelListener;
import com.zennoria.meeting.app.ui.common.LiveMainScreenData;
import com.zennoria.meeting.app.ui.main.MeetingState;

/**
 * Who is linked to the meeting's main picture (the live host, or the attendee the host linked),
 * kept in {@link MeetingState#mainUserState}; the screen is told through the live data's
 * screenUserData.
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
        if (MeetingState.getInstance().mainUserState.update(userId, uid, cameraStatus) && meeting != null) {
            meeting.getUiHelper().getScreenUserData().setValue(new LiveMainScreenData(userId, uid, cameraStatus));
        }
    }

    /**
     * A member's new status: the linked user's camera state follows it, and a linked user who left
     * the mike ends the link.
     */
    public void updateLinkState(MeetingUserStatusModel model) {
        MeetingState.MainUserState main = MeetingState.getInstance().mainUserState;
        if (model == null || TextUtils.isEmpty(main.userId) || !TextUtils.equals(main.userId, model.getUserId())) {
            return;
        }
        if (model.isConMike()) {
            updateLink(main.userId, main.uid, model.isHadVideo() ? 1 : 0);
        } else {
            resetLink();
        }
    }

    public void resetLink() {
        MeetingState.MainUserState main = MeetingState.getInstance().mainUserState;
        // The screen keeps its last picture; only the link is forgotten.
        main.update(null, null, 1);
    }

    public void release() {
        meeting = null;
    }
}
