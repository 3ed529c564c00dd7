// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk.MiPushClient); no registry serves it.
// There is no Xiaomi push service here: registering does nothing and no token ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void clearNotification(Context context) {
    }
}
