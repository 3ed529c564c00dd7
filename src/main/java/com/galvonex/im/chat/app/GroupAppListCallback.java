package com.galvonex.im.chat.app;

import com.dornemex.eas.eclite.model.Group;

/**
 * Names the chat whose app list (the more-panel entries) is asked for: its group, or the public
 * account or person of a chat that has no group yet.
 */
public interface GroupAppListCallback {

    Group getGroup();

    String getPublicId();

    String getUserId();
}
