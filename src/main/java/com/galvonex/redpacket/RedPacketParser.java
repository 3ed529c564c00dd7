package com.galvonex.redpacket;

import android.app.Activity;
import android.content.Intent;

/**
 * Sends red packets through the payment service and reads what it answers.
 */
public class RedPacketParser {

    /** A red packet to share among groupSize members of a group; the answer comes to requestCode. */
    public void sendGroupRedPacket(Activity activity, String groupId, int groupSize, int requestCode) {
        RedPacketService.unavailable(activity);
    }

    /** A red packet to one person; the answer comes to requestCode. */
    public void sendPersonalRedPacket(Activity activity, String toUserId, int requestCode) {
        RedPacketService.unavailable(activity);
    }

    /**
     * The red packet that the payment service reports as sent in its answer (its extras), for the
     * chat session (the two parties' ids, or the group).
     */
    public RedPacketInfo parse(String session, Intent data) {
        RedPacketInfo info = new RedPacketInfo();
        if (data == null) {
            return info;
        }
        info.redId = data.getStringExtra("redId");
        info.redMessage = data.getStringExtra("redMessage");
        info.redName = data.getStringExtra("redName");
        info.redAmount = data.getStringExtra("redAmount");
        info.redNumber = data.getIntExtra("redNumber", 1);
        info.redType = data.getIntExtra("redType", 1);
        return info;
    }
}
