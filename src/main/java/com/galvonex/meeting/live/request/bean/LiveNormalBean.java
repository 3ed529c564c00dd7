package com.galvonex.meeting.live.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the live room requests: the room, and per request the people (invited, forbidden,
 * pushed to), the room's new attributes, or a new room's setup. Each setter returns the bean so a
 * request is built in one expression; fields left unset are not sent.
 */
public class LiveNormalBean implements IProguardKeeper {
    private String yzjRoomId;
    private String appId;
    private Integer isBroadcasting;
    private String key;
    private Integer updateType;
    private String value;
    private List<String> userIds;
    private List<String> invitedIds;
    private String invitationId;
    private Integer screenDirection;
    private Boolean p2p;
    private String pictureLink;

    public LiveNormalBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }

    public LiveNormalBean setUserIds(List<String> userIds) {
        this.userIds = userIds;
        return this;
    }

    public LiveNormalBean setInvitedIds(List<String> invitedIds) {
        this.invitedIds = invitedIds;
        return this;
    }

    public LiveNormalBean setInvitationId(String invitationId) {
        this.invitationId = invitationId;
        return this;
    }

    /** The broadcaster's state of the room: its app and whether it is broadcasting (1) or not (0). */
    public LiveNormalBean setUpdateMasterData(String yzjRoomId, String appId, int isBroadcasting) {
        this.yzjRoomId = yzjRoomId;
        this.appId = appId;
        this.isBroadcasting = isBroadcasting;
        return this;
    }

    /** One attribute of the room: its key, how it changes (updateType) and its value. */
    public LiveNormalBean setUpdateData(String yzjRoomId, String key, int updateType, String value) {
        this.yzjRoomId = yzjRoomId;
        this.key = key;
        this.updateType = updateType;
        this.value = value;
        return this;
    }

    /** A new room: who is invited, the screen direction, one-to-one or not, and its picture. */
    public LiveNormalBean setCreateData(List<String> invitedIds, int screenDirection, boolean p2p, String pictureLink) {
        this.invitedIds = invitedIds;
        this.screenDirection = screenDirection;
        this.p2p = p2p;
        this.pictureLink = pictureLink;
        return this;
    }
}
