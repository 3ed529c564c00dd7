package com.melvenix.android.event;

import java.util.List;

/** The unread messages of these groups changed (null: of all groups). */
public class MsgUnreadEvent {
    public List<String> groupIds;
}
