package com.zennoria.meeting.app.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

/**
 * One attendee of a meeting with its device and con-mike state, as the server lists it
 * (MeetingUserStatusListModel) or as built locally from a command or a person. Two models are
 * the same attendee when their userId matches; the equal* methods compare what a list shows.
 */
public class MeetingUserStatusModel extends MeetingMemberBase implements IProguardKeeper, Cloneable {

    /**
     * An invite (server or local) shows as pending for 30 seconds.
     */
    private static final long INVITE_TIMEOUT = 30 * 1000L;

    private transient PersonDetail personDetail;
    private long localInviteTime;
    private long localApplyTime;

    public static MeetingUserStatusModel generate(String userId) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        return model;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel model = generate(userId);
        model.personDetail = personDetail;
        return model;
    }

    /**
     * A linked user from a con-mike command: the user id, the media uid and the device states.
     */
    public static MeetingUserStatusModel generate(String userId, String uid, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel model = generate(userId);
        model.uid = uid;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.conMikeStatus = CON_MIKE_STATUS_CONNECTED;
        return model;
    }

    /**
     * An attendee from a con-mike status command, with its camera, mike and con-mike states (the
     * order in which the meeting screen hands on the command's states).
     */
    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail, String uid,
                                                  int cameraStatus, int mikeStatus, int conMikeStatus,
                                                  int status) {
        MeetingUserStatusModel model = generate(userId, personDetail);
        model.uid = uid;
        model.conMikeStatus = conMikeStatus;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.status = status;
        return model;
    }

    /**
     * The current user with the local camera and mike (1 open, 0 closed) and whether linked.
     */
    public static MeetingUserStatusModel generate(Me me, int cameraStatus, int mikeStatus, boolean linked) {
        MeetingUserStatusModel model = generate(me.userId);
        model.name = me.name;
        model.photoUrl = me.photoUrl;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        model.conMikeStatus = linked ? CON_MIKE_STATUS_CONNECTED : CON_MIKE_STATUS_NONE;
        return model;
    }

    public static boolean isConMike(int conMikeStatus) {
        return conMikeStatus == CON_MIKE_STATUS_CONNECTED;
    }

    /**
     * Only "not linked" and "linked" change the linked list; other codes are passing states.
     */
    public static boolean isValidConMikeStatus(int conMikeStatus) {
        return conMikeStatus == CON_MIKE_STATUS_NONE || conMikeStatus == CON_MIKE_STATUS_CONNECTED;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public boolean containUserInfo() {
        return personDetail != null;
    }

    public String getPersonName() {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
            return personDetail.name;
        }
        return name;
    }

    public String getPersonAvatar() {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.photoUrl)) {
            return personDetail.photoUrl;
        }
        return photoUrl;
    }

    public String getPersonCompanyName() {
        if (personDetail != null && !TextUtils.isEmpty(personDetail.company_name)) {
            return personDetail.company_name;
        }
        return companyName;
    }

    public String getDepartmentName() {
        return personDetail != null ? personDetail.department : null;
    }

    public boolean isConMike() {
        return isConMike(conMikeStatus);
    }

    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public boolean isHadVideo() {
        return cameraStatus == 1;
    }

    /**
     * A linked attendee with the camera on shows video; every other one shows the avatar.
     */
    public boolean isShowVideoView() {
        return isConMike() && isHadVideo();
    }

    /**
     * The attendee is in the meeting by phone.
     */
    public boolean isCalling() {
        return status == STATUS_PHONE;
    }

    public boolean isMe() {
        Me me = Me.get();
        return me != null && TextUtils.equals(me.userId, userId);
    }

    /**
     * @param timeDelay server time minus local time, in ms
     * @return whether the server's invite is less than 30 s old
     */
    public boolean isInviting(long timeDelay) {
        return inviteTime > 0 && System.currentTimeMillis() + timeDelay - inviteTime < INVITE_TIMEOUT;
    }

    public boolean isLocalInviting() {
        return localInviteTime > 0 && System.currentTimeMillis() - localInviteTime < INVITE_TIMEOUT;
    }

    public void setLocalInvite(long localInviteTime) {
        this.localInviteTime = localInviteTime;
    }

    @Override
    public void setApplyMike(boolean applyMike) {
        super.setApplyMike(applyMike);
        // The time the hand went up, for the elapsed time the apply list shows.
        localApplyTime = applyMike ? System.currentTimeMillis() : 0;
    }

    public long getLocalApplyTime() {
        return localApplyTime;
    }

    @Override
    public MeetingUserStatusModel clone() {
        try {
            return (MeetingUserStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @return a clone with the given mike, camera and con-mike states (the order in which the
     * online list hands on a con-mike command's states)
     */
    public MeetingUserStatusModel copy(int mikeStatus, int cameraStatus, int conMikeStatus) {
        MeetingUserStatusModel model = clone();
        model.conMikeStatus = conMikeStatus;
        model.mikeStatus = mikeStatus;
        model.cameraStatus = cameraStatus;
        return model;
    }

    public boolean equalUserInfo(MeetingUserStatusModel other) {
        return TextUtils.equals(getPersonName(), other.getPersonName())
                && TextUtils.equals(getPersonAvatar(), other.getPersonAvatar());
    }

    public boolean equalConMikeStatus(MeetingUserStatusModel other) {
        return TextUtils.equals(uid, other.uid)
                && conMikeStatus == other.conMikeStatus
                && cameraStatus == other.cameraStatus
                && mikeStatus == other.mikeStatus
                && isCalling() == other.isCalling()
                && equalUserInfo(other);
    }

    public boolean equalGuestStatus(MeetingUserStatusModel other) {
        return mikeStatus == other.mikeStatus
                && isCalling() == other.isCalling()
                && isLocalInviting() == other.isLocalInviting()
                && equalUserInfo(other);
    }

    public boolean equalHandUpStatus(MeetingUserStatusModel other) {
        return isApplyMike() == other.isApplyMike() && equalUserInfo(other);
    }

    /**
     * The online attendee list shows linking, devices and the raised hand.
     */
    public boolean equalStatus(MeetingUserStatusModel other) {
        return equalConMikeStatus(other) && isApplyMike() == other.isApplyMike();
    }

    public boolean equalOfflineInfo(MeetingUserStatusModel other) {
        return inviteTime == other.inviteTime
                && localInviteTime == other.localInviteTime
                && equalUserInfo(other);
    }

    /**
     * @return the parts of a linked attendee's row that differ from {@code other}
     */
    public Bundle getConMikePayload(MeetingUserStatusModel other) {
        Bundle bundle = new Bundle();
        if (mikeStatus != other.mikeStatus) {
            bundle.putString("PAYLOAD_MIKE", "");
        }
        if (cameraStatus != other.cameraStatus || conMikeStatus != other.conMikeStatus
                || !TextUtils.equals(uid, other.uid)) {
            bundle.putString("PAYLOAD_CAMERA", "");
        }
        if (isCalling() != other.isCalling()) {
            bundle.putString("PAYLOAD_CALLING", "");
        }
        if (!equalUserInfo(other) || isApplyMike() != other.isApplyMike()) {
            bundle.putString("PAYLOAD_STAT", "");
        }
        return bundle;
    }

    public Bundle getGuestPayload(MeetingUserStatusModel other) {
        Bundle bundle = new Bundle();
        if (mikeStatus != other.mikeStatus) {
            bundle.putString("PAYLOAD_MIKE", "");
        }
        if (isCalling() != other.isCalling() || isLocalInviting() != other.isLocalInviting()) {
            bundle.putString("PAYLOAD_CALLING", "");
        }
        if (!equalUserInfo(other)) {
            bundle.putString("PAYLOAD_STAT", "");
        }
        return bundle;
    }

    public Bundle getHandUpPayload(MeetingUserStatusModel other) {
        Bundle bundle = new Bundle();
        if (!equalHandUpStatus(other)) {
            bundle.putString("PAYLOAD_STAT", "");
        }
        return bundle;
    }

    public Bundle getOfflinePayload(MeetingUserStatusModel other) {
        Bundle bundle = new Bundle();
        if (inviteTime != other.inviteTime || localInviteTime != other.localInviteTime) {
            bundle.putString("PAYLOAD_INVITING", "");
        }
        if (!equalUserInfo(other)) {
            bundle.putString("PAYLOAD_STAT", "");
        }
        return bundle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MeetingUserStatusModel)) {
            return false;
        }
        return TextUtils.equals(userId, ((MeetingUserStatusModel) o).userId);
    }

    @Override
    public int hashCode() {
        return userId != null ? userId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "MeetingUserStatusModel{userId=" + userId + ", uid=" + uid
                + ", conMike=" + conMikeStatus + ", camera=" + cameraStatus
                + ", mike=" + mikeStatus + ", status=" + status + "}";
    }
}
