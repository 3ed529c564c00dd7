/*
 * Holds one meeting-room entry as Gson fills it from server JSON, mapped by the @SerializedName
 * keys. A PersonDetail for the creator is attached afterwards through setPersonDetail. The creator
 * name and avatar getters read that PersonDetail and fall back to other values when it or its
 * field is absent.
 */
package com.galvonex.meeting.av.model;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class CommonRoomInfoCtoModel implements IProguardKeeper, Serializable {

    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    @SerializedName("createTime")
    private long createTime;
    @SerializedName("status")
    private int status;
    @SerializedName("title")
    private String title;
    @SerializedName("creatorUid")
    private String creatorUid;
    @SerializedName("duration")
    private long duration;
    @SerializedName("hasUpdateTitle")
    private boolean hasUpdateTitle;
    @SerializedName("userCnt")
    private int userCnt;
    private PersonDetail personDetail;

    public long getCreateTime() {
        return createTime;
    }

    public String getCreatorAvatar() {
        // Falls back to creatorUid, not to an empty string, when no photo URL is known. For
        // example, with personDetail null and creatorUid "u1", this returns "u1".
        return personDetail == null || personDetail.photoUrl == null ? creatorUid : personDetail.photoUrl;
    }

    public String getCreatorName() {
        // Returns "" rather than null when the name is missing, so callers never get null from
        // this getter.
        return personDetail == null || personDetail.name == null ? "" : personDetail.name;
    }

    /**
     * @function 写入personDetail
     */
    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public long getDuration() {
        return duration;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public boolean isHasUpdateTitle() {
        return hasUpdateTitle;
    }

    @Override
    public String toString() {
        return "CommonRoomInfoCtoModel{" +
                "yzjRoomId='" + yzjRoomId + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", creatorUid='" + creatorUid + '\'' +
                ", duration=" + duration +
                ", userCnt=" + userCnt +
                ", personDetail=" + personDetail +
                '}';
    }
}
