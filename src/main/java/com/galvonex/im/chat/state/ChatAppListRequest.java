package com.galvonex.im.chat.state;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.app.GroupAppListCallback;

/**
 * Asks the chat's view model for the apps of one chat; posted on the bus by anyone who changed
 * them, the chat screen fills in its group, public id and user id.
 */
public class ChatAppListRequest implements GroupAppListCallback {

    private Group group;
    private String publicId;
    private String userId;

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Group getGroup() {
        return group;
    }

    @Override
    public String getPublicId() {
        return publicId;
    }

    @Override
    public String getUserId() {
        return userId;
    }
}
