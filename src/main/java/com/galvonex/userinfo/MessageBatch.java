/*
 * A plain holder for one batch of received messages with public fields. Both lists start empty and
 * stay non-null until a caller reassigns them.
 */
package com.galvonex.userinfo;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.LinkedList;
import java.util.List;

public class MessageBatch {
    public int count;
    public String groupId;
    public boolean hasMore;
    public boolean isAllEventMsg;
    public List<RecMessageItem> messageList = new LinkedList<RecMessageItem>();
    public List<RecMessageItem> msgs = new LinkedList<RecMessageItem>();

}
