// Stand-in for the OPPO (HeyTap) push SDK (com.heytap.msp.push.HeytapPushManager); no registry
// serves it. This device has no HeyTap push service, so push is reported as unsupported.
package com.heytap.msp.push;

public class HeytapPushManager {

    public static boolean isSupportPush() {
        return false;
    }
}
