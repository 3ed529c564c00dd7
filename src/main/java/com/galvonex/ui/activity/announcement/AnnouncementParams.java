package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * What the announcement screens of a group need: the group, whether the user manages it (may
 * edit), the banner (announcement) they come from and the announcement shown.
 */
public class AnnouncementParams implements Serializable {

    private String groupId;
    private boolean groupManager;
    private String sourceId;
    private String announcementId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroupManager() {
        return groupManager;
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    /** The same as setGroupManager. */
    public void setManager(boolean manager) {
        this.groupManager = manager;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }
}
