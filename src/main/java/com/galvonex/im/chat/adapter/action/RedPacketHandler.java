/*
 * Opens a red-packet message when its chat item is clicked, as a ChatContext.ItemClickListener.
 * onItemClick casts the view and item and calls openRedPacket, which uses
 * RedPacketUtils.openRedPacketV2 for redType 2 and openRedPacket for any other type, passing the
 * same group, sender, red-packet ids and type.
 */
package com.galvonex.im.chat.adapter.action;

import android.app.Activity;
import android.view.View;

import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.redpacket.RedPacketUtils;

public class RedPacketHandler implements ChatContext.ItemClickListener {


    private ChatContext chatContext;

    public RedPacketHandler(ChatContext chatContext){
        this.chatContext = chatContext;
    }


    public void openRedPacket(View v, JrmfRpMsgEntity rp) {
        if (rp.redType == 2) {
            RedPacketUtils rpUtils = new RedPacketUtils();
            // The view's context must be an Activity for this cast to succeed.
            rpUtils.openRedPacketV2((Activity)v.getContext(),rp.groupId,
                rp.rpSenderOpenId,rp.fromUserId,rp.redId,rp.redType);

        } else {
            RedPacketUtils rpUtils = new RedPacketUtils();
            rpUtils.openRedPacket((Activity)v.getContext(),rp.groupId,
                rp.rpSenderOpenId,rp.fromUserId,rp.redId,rp.redType);
        }
    }
    @Override
    public void onItemClick(Object v, Object item) {
        openRedPacket((View)v,(JrmfRpMsgEntity)item);
    }
}
