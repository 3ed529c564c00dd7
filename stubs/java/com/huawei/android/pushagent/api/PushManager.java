// Stand-in for the Huawei push agent (com.huawei.android.pushagent.api.PushManager); no registry
// serves it. There is no Huawei push service here: token requests get no answer.
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }

    public static void deregisterToken(Context context, String token) {
    }
}
