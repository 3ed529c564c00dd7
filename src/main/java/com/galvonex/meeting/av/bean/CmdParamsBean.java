/*
 * Parameter object that LiveCommands serializes with Gson into the actionParam text of a
 * signalling message. Each sender sets only the fields its command uses, such as the video users,
 * the live master uid and source type, or the web id. The room id is filled in for every instance.
 */
package com.galvonex.meeting.av.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class CmdParamsBean {
    /**
     * One entry of the videoUsers list, set only through the constructor; Gson reads the private
     * fields by their SerializedName keys.
     */
    public static class VideoUser implements IProguardKeeper, Serializable {
        @SerializedName("userId")
        private String userId;
        @SerializedName("type")
        private int type;
        @SerializedName("liveMaster")
        private boolean liveMaster;

        public VideoUser(String userId, int type, boolean liveMaster) {
            this.userId = userId;
            this.type = type;
            this.liveMaster = liveMaster;
        }
    }

    @SerializedName("videoUsers")
    private List<VideoUser> videoUsers;

    @SerializedName("liveMasterUid")
    private String liveMasterUid;
    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;

    /**
     * Read from LiveRoomController when the bean is constructed, so even a bean built for default
     * params carries the room id current at that moment.
     */
    @SerializedName("roomId")
    private Integer roomId = LiveRoomController.getInstance().getRoomId();

    @SerializedName("webId")
    private String webId;


    @SerializedName("inviteeIds")
    private List<String> inviteeIds;

    public void setLiveMasterSrcType(Integer liveMasterSrcType) {
        this.liveMasterSrcType = liveMasterSrcType;
    }

    public Integer getRoomId2() {
        return roomId;
    }

    public Integer getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    public String getWebId() {
        return webId;
    }

    public List<String> getInviteeIds() {
        return inviteeIds;
    }

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public void setVideoUsers(List<VideoUser> videoUsers) {
        this.videoUsers = videoUsers;
    }

    public void setLiveMasterUid(String liveMasterUid) {
        this.liveMasterUid = liveMasterUid;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }
}
