/*
 * Turns meeting server commands into the callbacks inherited from MeetingEventSet. parseCmd
 * decodes the payload into a MeetingCmdBean and picks the case from the command name. Except for
 * destroy, it drops the command unless its timestamp is newer than the last one stored under a
 * dedup key, and then calls one or two on* methods. parsePush handles chat pushes separately and
 * forwards only sendMessage events. The timestamp map is this class's own state; release empties
 * it and also calls the parent's clear().
 */
package com.zennoria.meeting.app.control;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.zennoria.meeting.app.request.CommentCtoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeetingEventHandler extends MeetingEventSet {
    private static final String TAG = MeetingEventHandler.class.getSimpleName();

    /**
     * Command names matched against the cmd argument of parseCmd.
     */
    private static final String JOIN = "join";
    private static final String QUIT = "quit";
    private static final String DESTROY = "destroy";
    private static final String CON_MIKE_STATUS = "conMikeStatus";
    private static final String KICK = "kick";
    private static final String BE_KICK = "beKick";
    private static final String MUTE = "mute";
    private static final String GIVE_HOST = "giveHost";
    private static final String CONVERT_FILE = "convertFile";
    private static final String FLIP_PAGE = "flipPage";
    private static final String SHARE_FILE = "shareFile";
    private static final String QUIT_SHARE_FILE = "quitShareFile";
    private static final String DELETE_SHARE_FILE = "deleteShareFile";
    private static final String SHARE_SCREEN = "shareScreen";
    private static final String QUIT_SHARE_SCREEN = "quitShareScreen";
    private static final String INVITE_CON_MIKE = "inviteConMike";
    private static final String AGREE_APPLY = "agreeApplyMike";
    private static final String DISAGREE_APPLY = "disagreeApplyMike";
    private static final String REJECT = "reject";
    private static final String APPLY = "applyMike";
    private static final String CANCEL_APPLY = "cancelApplyMike";
    private static final String MODE_CHANGED = "modeChange";
    private static final String KICK_CON_MIKE = "kickConMike";
    private static final String MAIN_SCREEN = "mainScreen";
    private static final String MUTE_USER = "muteUser";
    private static final String MEETING_CONFIG = "meetingConfig";
    private static final String SUBTITLE_SWITCH = "subtitleSwitch";

    /**
     * Event value in a push payload that marks a chat message.
     */
    private static final String SEND_MESSAGE = "sendMessage";

    /**
     * Last accepted timestamp for each dedup key. Depending on the case, the key is the user id,
     * the command name, or the command name joined with the user id. Entries are removed only by
     * release.
     */
    private Map<String, Long> userUpdateTimeMap = new HashMap<>();

    /**
     * Returns true (skip) when the key already holds a timestamp greater than or equal to time;
     * otherwise it stores time and returns false. With a stored 100, a repeat at 100 is skipped,
     * 101 passes and becomes the new mark, and a later 99 is skipped. HashMap accepts a null key,
     * so payloads without a userId all share one slot.
     */
    private boolean isHandle(String key, long time) {
        Long preUpdateTime = userUpdateTimeMap.get(key);
        if (preUpdateTime == null || preUpdateTime < time) {
            userUpdateTimeMap.put(key, time);
            return false;
        }
        return true;
    }

    /**
     * Builds a new Gson on each call. An unmatched cmd still decodes the payload, then falls to
     * default and does nothing.
     */
    public void parseCmd(String cmd, JSONObject data) {
        MeetingCmdBean bean;
        try {
            // Only JsonSyntaxException is caught; a malformed payload is printed and dropped
            // without any callback.
            bean = new GsonBuilder().create().fromJson(data.toString(), MeetingCmdBean.class);
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
            return;
        }
        String meetingId = bean.getMeetingId();
        String userId = bean.getUserId();
        String uid = bean.getUid();
        long timestamp = bean.getTimestamp();
        switch (cmd) {
            // No timestamp check here, so every destroy is forwarded.
            case DESTROY:
                onDestroy(meetingId);
                break;
            case JOIN:
                // Keyed by the bare userId, so join, quit and conMikeStatus for one user share a
                // single mark: a quit at 200 that follows a join at 200 is dropped.
                if (isHandle(userId, timestamp)) {
                    return;
                }
                onUserJoined(meetingId, userId, uid);
                // A total of 0 or less is treated as absent, so no online-count update is sent.
                if (bean.getTotal() > 0) {
                    onOnlineChanged(meetingId, bean.getTotal());
                }
                break;
            case QUIT:
                if (isHandle(userId, timestamp)) {
                    return;
                }
                onUserLeaved(meetingId, userId, uid);
                if (bean.getTotal() > 0) {
                    onOnlineChanged(meetingId, bean.getTotal());
                }
                break;
            case CON_MIKE_STATUS:
                if (isHandle(userId, timestamp)) {
                    return;
                }
                onUserConMikeChanged(meetingId,
                        userId,
                        uid,
                        bean.getConMikeStatus(),
                        bean.getCameraStatus(),
                        bean.getMikeStatus(),
                        bean.getStatus());
                break;
            case KICK:
                // Keyed by the command name alone, so kicks are ordered across all users: a second
                // kick carrying the same timestamp is dropped even if it targets someone else.
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onKick(meetingId,
                        bean.getHostId(),
                        bean.getTargetId());
                break;
            case BE_KICK:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onKickedByHost(meetingId, bean.getHostId());
                break;
            case MUTE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // Both flags come from the actions list: [2] gives openCamera true and openMike
                // false, and a missing list gives false for both.
                boolean openCamera = bean.getActions().contains(MeetingCmdBean.ACTION_CAMERA);
                boolean openMike = bean.getActions().contains(MeetingCmdBean.ACTION_MIKE);
                onMuteByHost(meetingId,
                        bean.getHostId(),
                        openCamera, openMike, bean.isAll());
                break;
            case GIVE_HOST:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onHostChanged(meetingId,
                        bean.getHostId(),
                        bean.getNewHostId(),
                        bean.getReason());
                break;
            case CONVERT_FILE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onConvertFile(meetingId, bean.getFileBizId(),
                        bean.isSuccess(), bean.getMsg());
                break;
            case SHARE_FILE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onShareFile(meetingId,
                        bean.getUserId(),
                        bean.getFileBizId(),
                        bean.getIndex());
                break;
            case FLIP_PAGE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onFlipPage(meetingId,
                        bean.getUserId(),
                        bean.getFileBizId(),
                        bean.getIndex());
                break;
            case QUIT_SHARE_FILE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // Ending a file share is followed by a main-screen update, in that order, taken
                // from the same payload's mainUserId, mainUid and cameraStatus.
                onShareFileQuit(meetingId, bean.getUserId(),
                        bean.getFileBizId(),
                        bean.getShareFileUserId()
                );
                onMainScreenChanged(meetingId, bean.getMainUserId(),
                        bean.getMainUid(),
                        bean.getCameraStatus()
                );
                break;
            case DELETE_SHARE_FILE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onShareFileDeleted(meetingId,
                        bean.getUserId(),
                        bean.getFileBizId(),
                        bean.getCreator());
                break;
            case SHARE_SCREEN:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onShareScreen(meetingId,
                        bean.getUserId(), bean.getUid());
                break;
            case QUIT_SHARE_SCREEN:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // Unlike shareScreen, the uid comes from shareScreenUid here; the main-screen
                // update that follows uses the payload's main* fields.
                onShareScreenQuit(meetingId,
                        bean.getUserId(), bean.getShareScreenUid(),
                        bean.getShareScreenUserId()
                );
                onMainScreenChanged(meetingId, bean.getMainUserId(),
                        bean.getMainUid(),
                        bean.getCameraStatus()
                );
                break;
            case INVITE_CON_MIKE:
                // Prefixing the command name gives each user's invites their own mark, separate
                // from that user's join or quit mark.
                if (isHandle(INVITE_CON_MIKE + userId, timestamp)) {
                    return;
                }
                onInviteConMike(meetingId);
                break;
            case AGREE_APPLY:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onAgreeApplyMike(meetingId);
                break;
            case DISAGREE_APPLY:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onDisagreeApplyMike(meetingId);
                break;
            case APPLY:
                if (isHandle(APPLY + userId, timestamp)) {
                    return;
                }
                onUserApply(meetingId, userId, uid);
                break;
            case CANCEL_APPLY:
                if (isHandle(CANCEL_APPLY + userId, timestamp)) {
                    return;
                }
                onUserCancelApply(meetingId, userId, uid);
                break;
            case MODE_CHANGED:
                if (isHandle(MODE_CHANGED + userId, timestamp)) {
                    return;
                }
                // Keyed per user like the invite and apply cases, although only the mode is
                // forwarded.
                onModeChanged(meetingId, bean.getMode());
                break;
            case KICK_CON_MIKE:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onKickConMike(meetingId);
                break;
            case MAIN_SCREEN:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // Uses the top-level userId and uid, whereas the quit-share cases use mainUserId
                // and mainUid.
                onMainScreenChanged(meetingId,
                        userId,
                        uid,
                        bean.getCameraStatus());
                break;
            case MUTE_USER:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // getAction never returns null, so a missing action arrives as 0.
                onMuted(meetingId, bean.getAction(),
                        bean.isAll());
                break;
            case MEETING_CONFIG:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onMeetingConfigChanged(meetingId, bean.getTitle(),
                        bean.getPrivacy(), bean.getForward(),
                        bean.getDisplayConnect()
                );
                break;
            case REJECT:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                onReject(meetingId, userId);
                break;
            case SUBTITLE_SWITCH:
                if (isHandle(cmd, timestamp)) {
                    return;
                }
                // Only a value of 1 turns subtitles on.
                onSubtitleSwitchChanged(meetingId,
                        bean.getSubtitleSwitch() == 1);
                break;
            default:
                break;
        }
    }

    /**
     * Decodes a chat push into CommentCtoModel and forwards it only when its event is sendMessage.
     * No timestamp deduplication applies here. Malformed JSON is printed and ignored.
     */
    public void parsePush(String data) {
        try {
            CommentCtoModel commentCmdBean = new GsonBuilder().create().fromJson(data,
                    CommentCtoModel.class);
            if (TextUtils.equals(commentCmdBean.getEvent(), SEND_MESSAGE)) {
                onMessageReceived(commentCmdBean.getMeetingId(), commentCmdBean);
            }
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * After this, commands with earlier timestamps are accepted again, because every mark is gone.
     */
    public void release() {
        userUpdateTimeMap.clear();
        clear();
    }
}
