package com.galvonex.im.group.filter.event;

import com.dornemex.eas.eclite.model.Group;

/**
 * Mark a group read from the list showing groupClassifyType (5: the unread groups).
 */
public class MarkReadEvent {
    public final int groupClassifyType;
    public final Group group;

    public MarkReadEvent(int groupClassifyType, Group group) {
        this.groupClassifyType = groupClassifyType;
        this.group = group;
    }
}
