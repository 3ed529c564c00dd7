package com.galvonex.ui.adapter;

import com.dornemex.eas.eclite.model.Group;

/**
 * Turns a conversation row into the light item that a group chooser lists (handed over through
 * ObjectHolder): the group's id, name, avatar, kind and classify, without its messages.
 */
public final class GroupItemMapper {

    private GroupItemMapper() {
    }

    public static Group toGroupItem(Group group) {
        Group item = new Group();
        item.groupId = group.groupId;
        item.groupName = group.groupName;
        item.headerUrl = group.headerUrl;
        item.groupType = group.groupType;
        item.classifyId = group.classifyId;
        return item;
    }
}
