package com.galvonex.im.group.setting.member;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.domain.GroupClassifyEntity;

/**
 * What the group-settings loaders report to the screen: the group as loaded or changed, its
 * classification, progress and messages.
 */
public interface GroupView {

    Group getGroup();

    void updateGroup(Group group);

    /** A new group was made from this chat (members added to a one-to-one chat). */
    void onGroupCreated(Group group);

    void setClassifyEntity(GroupClassifyEntity classify);

    void resetView();

    void showLoading(String message);

    void showToast(String message);
}
