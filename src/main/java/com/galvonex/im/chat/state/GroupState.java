/*
 * Holds a group's appUpdateTime, fixed at construction, and a Group that stays null until setGroup
 * is called.
 */
package com.galvonex.im.chat.state;

import com.dornemex.eas.eclite.model.Group;

public class GroupState {

    private Group group;
    private String appUpdateTime;

    public GroupState(String appUpdateTime) {
        this.appUpdateTime = appUpdateTime;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getAppUpdateTime() {
        return appUpdateTime;
    }

    public Group getGroup() {
        return group;
    }
}
