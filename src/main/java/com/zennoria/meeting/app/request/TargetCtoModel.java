package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

/**
 * The users a link is aimed at.
 */
public class TargetCtoModel implements IProguardKeeper {

    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds != null ? userIds : Collections.<String>emptyList();
    }
}
