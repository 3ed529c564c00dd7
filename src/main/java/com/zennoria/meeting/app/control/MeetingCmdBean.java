/*
 * Holds one decoded meeting command payload, which Gson fills from the JSON object passed to
 * MeetingEventHandler.parseCmd. There are no setters, so every value comes from that decoding.
 * Getters return the decoded values as they are, except for two that substitute defaults when data
 * is missing: action reads as 0 and actions reads as an empty list. The ACTION constants are the
 * codes the handler looks for in actions.
 */
package com.zennoria.meeting.app.control;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

public class MeetingCmdBean implements IProguardKeeper {
    /**
     * Named values for the reason field, which the handler forwards unchanged with a host change.
     */
    public static final int REASON_NORMAL = 1;
    public static final int REASON_QUIT = 2;
    public static final int REASON_ERROR = 3;

    /**
     * Codes searched for in actions: for a mute command the handler reads the presence of 2 as
     * camera and 1 as mike.
     */
    public static final int ACTION_MIKE = 1;
    public static final int ACTION_CAMERA = 2;

    private String userId;
    private String uid;
    private String event;
    private String meetingId;
    /**
     * The handler compares this with earlier commands to drop stale or repeated ones.
     */
    private long timestamp;
    private String targetId;
    private int conMikeStatus;
    private int cameraStatus;
    private int mikeStatus;
    private String hostId;
    private boolean all;
    private String msg;
    /**
     * Boxed so that a missing JSON key leaves null, which getAction then turns into 0.
     */
    private Integer action;
    private List<Integer> actions;
    private int status;
    private String newHostId;
    private String shareScreenUserId;
    private String shareScreenUid;
    private String shareFileUserId;
    private String mainUid;
    /**
     * Page index that the handler passes along for file sharing and page flips.
     */
    private int index;
    private String creator;
    private String title;
    private int mode;
    private String mainUserId;
    private int mainCameraStatus;
    private int privacy;
    /**
     * The handler treats only 1 as on; any other value, including a missing one (0), means off.
     */
    private int subtitleSwitch;
    private int reason;
    private int forward;
    private int displayConnect;
    /**
     * Read from the JSON key bizId; every other field is read from a key matching its own name,
     * since the handler builds Gson with default naming.
     */
    @SerializedName("bizId")
    private String fileBizId;
    private int total;
    private boolean success;
    private int type;

    public String getFileBizId() {
        return fileBizId;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public String getCreator() {
        return creator;
    }


    public String getHostId() {
        return hostId;
    }


    public String getMainUserId() {
        return mainUserId;
    }

    public String getMainUid() {
        return mainUid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return uid;
    }


    public String getEvent() {
        return event;
    }


    public String getMeetingId() {
        return meetingId;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public String getTargetId() {
        return targetId;
    }


    public int getMainCameraStatus() {
        return mainCameraStatus;
    }

    public boolean isAll() {
        return all;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Never returns null: an absent action becomes 0, so callers that unbox it cannot hit a null.
     */
    public Integer getAction() {
        return action == null ? 0 : action;
    }

    public int getStatus() {
        return status;
    }

    public String getNewHostId() {
        return newHostId;
    }

    public String getShareScreenUserId() {
        return shareScreenUserId;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getShareFileUserId() {
        return shareFileUserId;
    }


    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }


    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public int getSubtitleSwitch() {
        return subtitleSwitch;
    }

    public int getPrivacy() {
        return privacy;
    }

    public int getReason() {
        return reason;
    }

    public int getForward() {
        return forward;
    }

    public int getDisplayConnect() {
        return displayConnect;
    }

    /**
     * Replaces a missing list with an immutable empty list and keeps it in the field, so the
     * handler's contains checks work on payloads without actions. Adding to a list obtained this
     * way throws.
     */
    public List<Integer> getActions() {
        if (actions == null) {
            actions = Collections.emptyList();
        }
        return actions;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getType() {
        return type;
    }
}
