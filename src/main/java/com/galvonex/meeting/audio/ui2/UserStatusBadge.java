/*
 * Sets an avatar badge from a PersonDetail. The badge is hidden for the signed-in user. Otherwise
 * it shows a leave label when isAcitived() is false, an unactivated label when hasOpened() is
 * false, and stays hidden in all other cases.
 */
package com.galvonex.meeting.audio.ui2;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.AudioMeetingConstants;

public class UserStatusBadge {
    public static void updateBadge(BadgeView badge, PersonDetail personDetail) {
        if (badge == null) {
            return;
        }
        if (personDetail == null) {
            return;
        }
        if (personDetail.id != null && personDetail.id.equals(Me.get().id)) {
            badge.hide();
            return;
        }
        badge.hide();
        // Changes the caller's object: an external person with status 0 gets status 1 before the
        // checks below read it.
        if (personDetail.status == 0 && personDetail.isExtPerson()) {
            personDetail.status = 1;
        }
        // Both labels need a non-blank name, and the leave check wins when both conditions apply.
        if (!personDetail.isAcitived() && !StringUtils.isBlank(personDetail.name)) {
            showLeave(badge, true);
        } else if (!personDetail.hasOpened() && !StringUtils.isBlank(personDetail.name)) {
            // showUnactivated's flag means hide, so false here shows the label, the opposite of
            // showLeave, where true shows it.
            showUnactivated(badge, false);
        } else {
            badge.hide();
        }
    }

    public static void showUnactivated(BadgeView badge, boolean hide) {
        if (badge == null) {
            return;
        }
        if (hide) {
            badge.hide();
        } else {
            badge.setText(AudioMeetingConstants.StringResources.user_status_unactived);
            // Width and height use the same dimension, so the target size is square.
            badge.setTargetSize((int) badge.getContext().getResources().getDimension(AudioMeetingConstants.DimenResources.agroa_mid_avatar_size), (int) badge.getContext().getResources().getDimension(AudioMeetingConstants.DimenResources.agroa_mid_avatar_size));
        }
    }

    public static void showLeave(BadgeView badge, boolean show) {
        if (badge == null) {
            return;
        }
        if (!show) {
            badge.hide();
        } else {
            badge.setText(AudioMeetingConstants.StringResources.user_is_leave);
            badge.setTargetSize((int) badge.getContext().getResources().getDimension(AudioMeetingConstants.DimenResources.agroa_mid_avatar_size), (int) badge.getContext().getResources().getDimension(AudioMeetingConstants.DimenResources.agroa_mid_avatar_size));
        }
    }

}
