package com.zennoria.meeting.app.request;

import com.galvonex.networksdk.network.Response;

import java.util.List;

import io.reactivex.Observable;

/**
 * The attendee lists' server calls, as the attendee pages name them, on top of
 * {@link MeetingRequests}. The list calls never fail: a failed page arrives as
 * {@link MeetingUserStatusListModel#createErrorInstance()}.
 */
public final class CallMeetingRequestUtils {

    private CallMeetingRequestUtils() {
    }

    /**
     * Invites more people into the meeting.
     */
    public static void addMembers(String meetingId, List<String> userIds,
                                  Response.ResponseCallback<String> callback) {
        MeetingRequests.invite(meetingId, userIds, callback);
    }

    /**
     * Calls one invited person again.
     */
    public static void sendUserStatus(String meetingId, String userId,
                                      Response.ResponseCallback<String> callback) {
        MeetingRequests.reInvite(meetingId, userId, callback);
    }

    /**
     * Mutes everyone's mike (host only).
     */
    public static void muteAll(String meetingId, Response.ResponseCallback<String> callback) {
        MeetingRequests.muteAllActionOne(meetingId, callback);
    }

    /**
     * The users asking to speak, up to {@code size}.
     */
    public static Observable<MeetingUserStatusListModel> fetchAllUsers(String meetingId, int size) {
        return MeetingRequests.observeApplyMikeUsers(meetingId, size);
    }

    /**
     * The linked (con-mike) users with their device states.
     */
    public static Observable<MeetingUserStatusListModel> fetchConMikeUsers(String meetingId) {
        return MeetingRequests.observeMikeUsersStatus(meetingId);
    }

    /**
     * The first page of the users in the meeting.
     */
    public static Observable<MeetingUserStatusListModel> fetchOnlineUsers(String meetingId, int size) {
        return MeetingRequests.observeJoinUsersFromStart(meetingId, size);
    }

    /**
     * The page of users in the meeting after the user {@code lastId} who joined at
     * {@code lastJoinTime}.
     */
    public static Observable<MeetingUserStatusListModel> fetchOnlineUsersPage(String meetingId, String lastId,
                                                                              long lastJoinTime, int size) {
        return MeetingRequests.observeJoinUsers(meetingId, lastId, lastJoinTime, size);
    }

    /**
     * The page of invited users not in the meeting, after {@code lastId} / {@code lastJoinTime};
     * a null lastId asks for the first page.
     */
    public static Observable<MeetingUserStatusListModel> fetchOfflineUsersPage(String meetingId, String lastId,
                                                                               long lastJoinTime, int size) {
        return MeetingRequests.observeUnjoinUsers(meetingId, lastId, lastJoinTime, size);
    }
}
