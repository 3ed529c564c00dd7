/*
 * Turns a tap on a red-packet message into a grab request for the current chat's group.
 */
package com.galvonex.im.chat.adapter.action;

import android.text.TextUtils;

import com.melvenix.android.util.RedPacketHelper;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;

public class RedPacketHandler2 {
    public interface RedPacketListener {
        void onRedPacketClick(RedPacketMsgEntity entity);
    }

    private ChatContext owner;

    public RedPacketHandler2(ChatContext owner) {
        this.owner = owner;
    }

    /**
     * The packet id is parsed from the entity's webpageUrl, and a tap with no id found does
     * nothing. Otherwise grabRedPacket receives the activity, the group id, that id, the entity,
     * and the entity's users, extension type and template id.
     */
    public RedPacketListener redPacketListener = new RedPacketListener() {
        @Override
        public void onRedPacketClick(RedPacketMsgEntity entity) {
            String redId = RedPacketHelper.parseRedId(entity.webpageUrl);
            if (!TextUtils.isEmpty(redId)) {
                RedPacketHelper.grabRedPacket(
                        owner.mActivity,
                        0,
                        owner.chatData.groupId,
                        redId,
                        entity,
                        null,
                        entity.users,
                        entity.redpkgExtType,
                        entity.redpkgTemplateId);
            }
        }
    };
}
