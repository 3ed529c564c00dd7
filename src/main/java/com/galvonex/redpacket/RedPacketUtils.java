package com.galvonex.redpacket;

import android.app.Activity;

/**
 * Opens a received red packet through the payment service.
 */
public class RedPacketUtils {

    public void openRedPacket(Activity activity, String groupId, String senderOpenId, String fromUserId,
                              String redId, int redType) {
        RedPacketService.unavailable(activity);
    }

    /** The newer open flow, for red type 2. */
    public void openRedPacketV2(Activity activity, String groupId, String senderOpenId, String fromUserId,
                                String redId, int redType) {
        RedPacketService.unavailable(activity);
    }
}
