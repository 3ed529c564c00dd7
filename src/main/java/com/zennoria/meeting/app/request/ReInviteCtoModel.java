package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * The people to call again: their user ids and how many.
 */
public class ReInviteCtoModel implements IProguardKeeper {

    private int count;
    private List<String> list;
    private String shareUrl;

    public int getCount() {
        return count;
    }

    public List<String> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
