/*
 * Wraps the live-stream room endpoints as static calls. Each one builds a URL from a relative path
 * with UrlUtils.buildUrl, fills a LiveNormalBean body and sends it. Calls with no reply to read
 * use ObjectJsonRequest.newEmptyRequest with a CommonRequestCallback. Calls that need only the
 * room id go through requestRoom, which parses the reply into the given class, and getShareRooms
 * parses a list through a Gson TypeToken. getRelatedRooms is the one call that returns its
 * Response, taken from post(); every other method hands its result to a callback.
 */
package com.galvonex.meeting.live.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.av.request.AVMeetingListRequest;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.live.request.bean.LiveNormalBean;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;
import com.galvonex.meeting.live.request.model.LiveUserCtoModel;
import com.galvonex.networksdk.network.Response;

import java.util.Collections;
import java.util.List;

public class LiveRoomApi {

    public static void joinRoom(@NonNull String roomId, LiveRequestCallback callback) {
        // Goes through requestRoom like the other room-id-only calls; the reply is parsed into a
        // LiveCtoModel.
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/join", callback, LiveCtoModel.class);
    }

    /**
     * Uses the same attrs/update endpoint as updateData; only the bean setter differs,
     * setUpdateMasterData here instead of setUpdateData.
     */
    public static void updateMasterData(String roomId, String appId, int isBroadcasting, CommonRequestCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/attrs/update"), callback, new LiveNormalBean()
                .setUpdateMasterData(roomId, appId, isBroadcasting)).send();
    }

    public static void updateData(String roomId, String key, int updateType, String value, CommonRequestCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/attrs/update"), callback, new LiveNormalBean()
                .setUpdateData(roomId, key, updateType, value)).send();
    }

    /**
     * Unlike the other write calls, this one parses its reply, the established room, into a
     * LiveCtoModel; pictureLink may be null, as its annotation allows.
     */
    public static void createRoom(@NonNull List<String> users, @Nullable String pictureLink, boolean isP2P, int screenDirection, LiveRequestCallback callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/establish"), callback, LiveCtoModel.class, new LiveNormalBean()
                .setCreateData(users, screenDirection, isP2P, pictureLink)).send();
    }

    public static void forbidUser(String roomId, String userId, CommonRequestCallback callback) {
        // The single user is sent as a one-element list.
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/forbidUser"), callback, new LiveNormalBean()
                .setYzjRoomId(roomId).setUserIds(Collections.singletonList(userId))).send();
    }

    /**
     * The callback's type T must match clazz, which is the class the JSON reply is parsed into.
     * The body carries only the room id, set through setYzjRoomId.
     */
    private static <T> void requestRoom(String roomId, String url, Response.ResponseCallback<T> callback, Class<T> clazz) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(url), callback, clazz, new LiveNormalBean()
                .setYzjRoomId(roomId)).send();
    }

    public static void inviteUsers(String roomId, List<String> userIds, CommonRequestCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/invite"), callback, new LiveNormalBean().setYzjRoomId(roomId).setInvitedIds(userIds))
                .send();
    }

    /**
     * Posts right away through AVMeetingListRequest and returns the Response to the caller instead
     * of passing it to a callback.
     */
    public static Response<List<CommonRoomInfoCtoModel>> getRelatedRooms() {
        return new AVMeetingListRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/user/rooms/related")).post();
    }

    public static void activePush(String roomId, String userId, CommonRequestCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/activePush"), callback, new LiveNormalBean().setYzjRoomId(roomId)
                .setUserIds(Collections.singletonList(userId))).send();
    }

    /**
     * Keyed by an invitation id rather than a room id.
     */
    public static void pushInvite(String invitationId, CommonRequestCallback callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/pushinvite"), callback, new LiveNormalBean().setInvitationId(invitationId)).send();
    }

    public static void heartBeat(String roomId, Response.ResponseCallback<LiveHeartBeatCtoModel> callback) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/heartbeat", callback, LiveHeartBeatCtoModel.class);
    }

    public static void getCurrentUser(String roomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/users/current", callback, LiveUserCtoModel.class);
    }

    public static void getInvitations(String roomId, Response.ResponseCallback<LiveUserCtoModel> callback) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/invitations", callback, LiveUserCtoModel.class);
    }

    /**
     * A TypeToken is used because a generic List type cannot be passed as a Class; the anonymous
     * subclass keeps the LiveShareCtoModel element type at runtime.
     */
    public static void getShareRooms(String roomId, Response.ResponseCallback<List<LiveShareCtoModel>> callback) {
        new ObjectJsonListRequest<>(UrlUtils.buildUrl("openapi/client/v1/livestream/api/room/shareRoom"),
                callback, new LiveNormalBean().setYzjRoomId(roomId), new TypeToken<List<LiveShareCtoModel>>() {
        }).send();
    }

    public static void getRoomInfo(String roomId, Response.ResponseCallback<CommonRoomInfoCtoModel> callback) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/get", callback, CommonRoomInfoCtoModel.class);
    }

    public static void getRoomStat(String roomId, Response.ResponseCallback<LiveStateCtoModel> callback) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/stat", callback, LiveStateCtoModel.class);
    }

    /**
     * The reply is parsed as a String into a new CommonRequestCallback, so callers get no word of
     * success or failure.
     */
    public static void quitRoom(String roomId) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/quit", new CommonRequestCallback(), String.class);
    }

    /**
     * Takes the same form as quitRoom, with no callback from the caller.
     */
    public static void destroyRoom(String roomId) {
        requestRoom(roomId, "openapi/client/v1/livestream/api/room/destroy", new CommonRequestCallback(), String.class);
    }
}
