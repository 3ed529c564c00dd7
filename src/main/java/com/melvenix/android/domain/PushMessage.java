package com.melvenix.android.domain;

import android.content.Intent;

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

    /** The extra under which the home screen reads a pushed message that opened it. */
    public static final String EXTRA_KEY = "NOTIFICATION_BAIDU_PUSH_MESSAGE";

    public static void helpPutIntentExtra(Intent intent, PushMessage message) {
        intent.putExtra(EXTRA_KEY, message);
    }
}
