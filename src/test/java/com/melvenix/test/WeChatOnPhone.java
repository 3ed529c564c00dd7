package com.melvenix.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.RuntimeEnvironment;

/**
 * WeChat on the phone, as new as the app's WeChat SDK: its package, signed with the certificate the SDK checks before it
 * hands a share over (the SDK's own constant), the share request a screen handed to WeChat's entry screen, and WeChat's
 * answers to the app's entry.
 */
public final class WeChatOnPhone {

    private WeChatOnPhone() {
    }

    public static void install() throws ReflectiveOperationException {
        java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The intent WeChat answers the app's entry screen with: the answer, with the token and checksum the SDK checks. */
    public static Intent answer(BaseResp resp) throws ReflectiveOperationException {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        byte[] checksum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a")
                .getMethod("a", String.class, int.class, String.class).invoke(null, content, Build.SDK_INT, "com.tencent.mm");
        return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", checksum)
                .putExtra("_wxapi_command_type", resp.getType());
    }

    /** The share request the screen last started WeChat's entry screen with, as WeChat reads it; null if none. */
    public static SendMessageToWX.Req sentFrom(Activity screen) {
        Intent started;
        while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && "com.tencent.mm".equals(started.getComponent().getPackageName())) {
                SendMessageToWX.Req request = new SendMessageToWX.Req();
                request.fromBundle(started.getExtras());
                return request;
            }
        }
        return null;
    }
}
