package com.zennoria.meeting.app.control;

import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.sdk.basis.EventListener;

/**
 * Everything that happens in a meeting: the server's commands (the first argument is the room they
 * belong to) and the media engine's room events ({@link EventListener}).
 */
public interface MeetingEventObserver extends EventListener {

    /**
     * Whether this observer takes the commands of {@code roomId}.
     */
    default boolean acceptsRoom(String roomId) {
        return true;
    }

    /**
     * A user joined the meeting.
     */
    void onUserJoined(String roomId, String userId, String uid);

    /**
     * A user left the meeting.
     */
    void onUserLeaved(String roomId, String userId, String uid);

    /**
     * The number of users online changed.
     */
    void onOnlineChanged(String roomId, int total);

    /**
     * The meeting was ended.
     */
    void onDestroy(String roomId);

    /**
     * A user's link (con-mike) and device states changed.
     */
    void onUserConMikeChanged(String roomId, String userId, String uid, int conMikeStatus, int cameraStatus, int mikeStatus, int status);

    /**
     * The host removed a user from the meeting.
     */
    void onKick(String roomId, String hostUserId, String targetUserId);

    /**
     * The host removed the current user.
     */
    void onKickedByHost(String roomId, String hostUserId);

    /**
     * The host turned off cameras or mikes (camera/mike tell which).
     */
    void onMuteByHost(String roomId, String hostUserId, boolean camera, boolean mike, boolean all);

    /**
     * The host role moved to another user.
     */
    void onHostChanged(String roomId, String oldHostUserId, String newHostUserId, int reason);

    /**
     * A shared file finished converting.
     */
    void onConvertFile(String roomId, String fileBizId, boolean success, String msg);

    /**
     * A user started sharing a file at a page.
     */
    void onShareFile(String roomId, String userId, String fileBizId, int index);

    /**
     * The sharer turned the shared file to a page.
     */
    void onFlipPage(String roomId, String userId, String fileBizId, int index);

    /**
     * A file share ended.
     */
    void onShareFileQuit(String roomId, String userId, String fileBizId, String shareFileUserId);

    /**
     * A shared file was deleted.
     */
    void onShareFileDeleted(String roomId, String userId, String fileBizId, String creator);

    /**
     * A user started sharing the screen.
     */
    void onShareScreen(String roomId, String userId, String uid);

    /**
     * A screen share ended.
     */
    void onShareScreenQuit(String roomId, String userId, String shareScreenUid, String shareScreenUserId);

    /**
     * Another user is shown on the main screen.
     */
    void onMainScreenChanged(String roomId, String mainUserId, String mainUid, int cameraStatus);

    /**
     * The host invited the current user to link.
     */
    void onInviteConMike(String roomId);

    /**
     * The host agreed to the current user's request to speak.
     */
    void onAgreeApplyMike(String roomId);

    /**
     * The host refused the current user's request to speak.
     */
    void onDisagreeApplyMike(String roomId);

    /**
     * The host unlinked the current user.
     */
    void onKickConMike(String roomId);

    /**
     * A user asks to speak.
     */
    void onUserApply(String roomId, String userId, String uid);

    /**
     * A user withdrew the request to speak.
     */
    void onUserCancelApply(String roomId, String userId, String uid);

    /**
     * A user declined the host's invitation.
     */
    void onReject(String roomId, String userId);

    /**
     * The meeting's speaking mode changed.
     */
    void onModeChanged(String roomId, int mode);

    /**
     * Users were muted (action: 1 mike, 2 camera).
     */
    void onMuted(String roomId, Integer action, boolean all);

    /**
     * The meeting's title, privacy, forwarding or link display changed.
     */
    void onMeetingConfigChanged(String roomId, String title, int privacy, int forward, int displayConnect);

    /**
     * Live subtitles were switched on or off.
     */
    void onSubtitleSwitchChanged(String roomId, boolean open);

    /**
     * A comment was posted in the meeting.
     */
    void onMessageReceived(String roomId, CommentCtoModel model);
}
