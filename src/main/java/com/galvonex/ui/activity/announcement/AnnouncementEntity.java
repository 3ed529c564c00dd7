package com.galvonex.ui.activity.announcement;

import java.io.Serializable;

/**
 * One announcement of a group, handed to the detail screen ("announcement_detail").
 */
public class AnnouncementEntity implements Serializable {

    private String id;

    public String getId() {
        return id;
    }
}
