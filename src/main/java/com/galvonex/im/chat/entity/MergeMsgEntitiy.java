package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * Messages forwarded as one record: the id of the merged record and its title.
 */
public class MergeMsgEntitiy extends RecMessageItem {
    public String mergeId;
    public String title;

    public MergeMsgEntitiy(RecMessageItem item) {
        copy(item);
        JSONObject param = MsgParams.of(this);
        mergeId = MsgParams.string(param, "mergeId");
        title = MsgParams.string(param, "title");
    }
}
