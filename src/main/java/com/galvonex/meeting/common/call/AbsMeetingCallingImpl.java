/*
 * Base for incoming-call screens that show a caller taken from a person detail and join a room by
 * its id. Getters map missing fields to empty strings and return fixed color and string resources.
 * Subclasses supply the join strategy and the unit name used in the title. Joining always goes
 * through the subclass's IJoinMeeting with the CALLING origin.
 */
package com.galvonex.meeting.common.call;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class AbsMeetingCallingImpl implements IMeetingCalling {
    private PersonDetail personDetail;
    private String yzjRoomId;

    public AbsMeetingCallingImpl(PersonDetail personDetail, String yzjRoomId) {
        this.personDetail = personDetail;
        this.yzjRoomId = yzjRoomId;
    }

    @Override
    public boolean autoClose() {
        return true;
    }

    @Override
    public String getAvatar() {
        // A null detail or a null photo URL both give an empty string, so callers never receive
        // null here.
        return personDetail == null || personDetail.photoUrl == null ? "" : personDetail.photoUrl;
    }

    @Override
    public int getControlTextColor() {
        return MeetingR.Color2.fc6;
    }

    @Override
    public String getDepartment() {
        return personDetail == null || personDetail.department == null ? "" : personDetail.department;
    }

    @Override
    public int getForeBackground() {
        return MeetingR.Color2.fcu1_70;
    }

    protected abstract IJoinMeeting getJoinMeeting();

    @Override
    public String getName() {
        return personDetail == null || personDetail.name == null ? "" : personDetail.name;
    }

    @Override
    public int getNameColor() {
        return MeetingR.Color2.fc6;
    }

    @Override
    public int getRejectTextResId() {
        return MeetingR.StringIds.meeting_calling_ignore;
    }

    @Override
    public String getTitle() {
        // Formats the subclass's unit string into a shared "from" template.
        return  DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_calling_format_from,DeviceUtils.getStringById(getUnitRes()));
    }

    @Override
    public int getTitleColor() {
        return MeetingR.Color2.fcu5;
    }

    @StringRes
    protected abstract int getUnitRes();

    @Override
    public String getYzjRoomId() {
        return yzjRoomId;
    }

    /**
     * Final so that every subclass joins the same way, passing the room id, the CALLING origin and
     * the caller name to the subclass's join handler.
     */
    @Override
    public final void join(FragmentActivity activity) {
        getJoinMeeting().join(activity, getYzjRoomId(), IJoinMeeting.FromType.CALLING, getName());
    }

    /**
     * Returning false tells MeetingCallingViewModel to finish at once instead of showing an end
     * message and finishing after a delay.
     */
    @Override
    public boolean reject(FragmentActivity activity) {
        return false;
    }
}
