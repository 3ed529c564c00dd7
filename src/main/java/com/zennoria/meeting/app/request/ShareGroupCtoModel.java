package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * What sharing a meeting to a group sends: the card (title, content, icon, app name, link) and
 * the groups it went to.
 */
public class ShareGroupCtoModel implements IProguardKeeper {

    private String title;
    private String content;
    private String icon;
    private String appName;
    private String cloudHubUrl;
    private String shareUrl;
    private int count;
    private List<String> list;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getCloudHubUrl() {
        return cloudHubUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getCount() {
        return count;
    }

    public List<String> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
