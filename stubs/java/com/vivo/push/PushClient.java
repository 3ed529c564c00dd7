// Stand-in for the vivo push SDK (com.vivo.push.PushClient); no registry serves it. This device
// has no vivo push service, so it reports push as unsupported.
package com.vivo.push;

import android.content.Context;

public class PushClient {

    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isSupport() {
        return false;
    }
}
