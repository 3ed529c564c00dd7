package com.melvenix.android.domain;

import java.io.Serializable;

/** A pushed message: what it says, where it leads (group, meeting) and when it came. */
public class PushMessage implements Serializable {

    public String id;
    public String content;
    public String groupId;
    public String groupName;
    /** The kind of push ("meeting", "attend", ... ) that decides how it is handled. */
    public String mode;
    public String date;
    public String meetingId;
    public String meetingUrl;
    public String meetingPwd;
    public String manageId;
    public String yzjRoomId;
    /** Shown without sound. */
    public boolean muteRing;
}
