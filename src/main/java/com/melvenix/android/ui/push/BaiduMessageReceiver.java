/*
 * Receives callbacks from the Frontia push service and turns them into stored push settings and
 * system notifications. A bind that returns a non-blank user id stores it as the device token,
 * along with the channel and app id. It then registers that token with the server through
 * MelvenixPushManager and broadcasts a "success" or "fail" result for the push-settings screen.
 * Incoming messages are parsed and shown as a notification only when a last customer number is
 * stored and no app activity is visible; some team messages are saved instead. The set-tag,
 * delete-tag and unbind callbacks only update the tag and bind flags kept by BaiduPushUtils, and
 * only when errorCode is 0.
 */
package com.melvenix.android.ui.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.fragment.AddIconBadge;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.BaiduPushUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaiduMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = BaiduMessageReceiver.class.getSimpleName();

    /**
     * Action for the result broadcast sent by sendBrodastToPushSetting; listeners read the "baidu"
     * extra, which is "success" or "fail".
     */
    public static final String  SWITCH_PUSHTYPE_BRODCAST = "com.melvenix.android.ui.push.action";

    public static final int TEAM_PUSH_INFO_TOTAL = 10;

    /**
     * Shared by all receiver instances, so only one device-token registration runs at a time. It
     * is cleared when a registration succeeds or fails, so a later bind can try again.
     */
    static AtomicBoolean regestering = new AtomicBoolean(false);

    /**
     * Set by onBind and read by sendBrodastToPushSetting, so this instance sends no result
     * broadcast until it has received a bind.
     */
    private Context mContext;

    /**
     * Set by onMessage and used only for the launcher badge update at the end of
     * sendNotification(Context, BaiduPushMessage).
     */
    private Context mContext_sendbroadcast;
    /**
     * 使用到的通知消息对象
     */
    private Notification notification = new Notification();

    /**
     * 使用到的意图对象
     */
    private Intent intent = null;

    /**
     * 使用到的等待意图
     */
    private PendingIntent pIntent = null;

    /**
     * 获取Frontia推送服务开放平台所发送消息的onBind响应。
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        LogUtil.e(TAG, responseString);
        mContext = context;
        // A non-blank user id is treated as a successful bind, and the user id becomes the device
        // token.
        if (!StringUtils.isBlank(userId)) {
            BaiduPushUtils.setBind(context, true);
            ShellContextParamsModule.getInstance().setDeviceToken(userId);
            ShellContextParamsModule.getInstance().setBaiduPushChannelId(channelId);
            ShellContextParamsModule.getInstance().setBaiduPushAppId(appid);
            regDeviceToken(context, userId);
            MelvenixPushManager.storeGalvonexDeviceToken(context, userId);
            // 发送广播
            sendBrodastToPushSetting("success");
        }

        // Checked separately from the user id, so a callback that carries both a user id and a
        // nonzero error sends "success" and then "fail".
        if (errorCode != 0) {
            // 发送广播
            sendBrodastToPushSetting("fail");
        }
    }

    private void regDeviceToken(Context context, String deviceToken){
        // Registration starts only when none is running, the token is non-null and an "openToken"
        // is stored; otherwise the call does nothing and nothing retries it.
        if (!regestering.get() && deviceToken != null && !StringUtils.isBlank(AppSPConfigModule.getInstance().fetchString("openToken"))){
            regestering.set(true);
            MelvenixPushManager.isRegOrRemoveDeviceToken(context, deviceToken, new MelvenixPushManager.Callback() {
                @Override
                public void onSuccess(Object result) {
                    regestering.set(false);
                }

                @Override
                public void onFail(int ret, String msg) {
                    regestering.set(false);
                }
            });
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;

        // Only a successful delete clears the tag flag; on failure the flag keeps its earlier
        // value.
        if (errorCode == 0) {
            BaiduPushUtils.setTag(context, false);
        }
    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
            String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;

    }

    @Override
    public void onMessage(Context context, String message,
            String customContentString) {
        mContext_sendbroadcast = context;
        BaiduPushMessage bpm = null;
        try {
            KLog.d(TAG, message);
            bpm = BaiduPushMessage.parseMessage(message);
            // Messages are dropped unless a last customer number is stored and no activity of the
            // app is visible.
            if (!StringUtils.isBlank(AppSPConfigModule.getInstance().getLastCust3gNo())) {
                if (!EContactApplication.isActivityVisible()) {
                    // Because && binds tighter than ||, the save branch runs when content is null,
                    // or when content starts with the team prefix and the user's team-push choice
                    // is off. Other type "-1" messages are shown only if no cached message has the
                    // same bizId.
                    if ("-1".equals(bpm.type)) {
                        if (bpm.content == null || bpm.content.startsWith("[云之家团队]") && !UserPrefs.getCloudHomePushMessageChoice()) {
                            MelvenixPushManager.saveTeamPushInfo(bpm, "百度推送");
                        } else {
                            if (MsgCacheItem.loadMsg(bpm.bizId) == null) {
                                sendNotification(context, bpm);
                            }
                        }
                    } else {
                        sendNotification(context, bpm);
                    }
                }
            }
        } catch (Exception ex) {
            // If parsing or handling throws, the raw message text becomes the notification
            // content, under the same customer-number and visibility checks.
            ex.printStackTrace();
            if (!StringUtils.isBlank(AppSPConfigModule.getInstance().getLastCust3gNo())) {
                if (!EContactApplication.isActivityVisible()) {
                    bpm = new BaiduPushMessage();
                    bpm.content = message;

                    sendNotification(context, bpm);
                }
            }
        }

    }

    @Override
    public void onNotificationClicked(Context context, String title,
            String description, String customContentString) {
        if (!StringUtils.isBlank(AppSPConfigModule.getInstance().getLastCust3gNo())) {
            if (!EContactApplication.isActivityVisible()) {
                // Opens StartActivity directly instead of posting a notification.
                sendNotification(context);
            }
        }

    }

    @Override
    public void onSetTags(Context context, int errorCode,
            List<String> sucessTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;


        if (errorCode == 0) {
            BaiduPushUtils.setTag(context, true);
        }
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        if (errorCode == 0) {
            BaiduPushUtils.setBind(context, false);
        }

    }

    public void sendNotification(Context context) {
        intent = new Intent();
        intent.setClass(context, StartActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("emp"
                + ShellContextParamsModule.getInstance().getAppClientID()
                + "://embeded"));
        context.startActivity(intent);
    }

    /**
     * 发送广播-跳 转到推送设置界面
     */
    private void sendBrodastToPushSetting(String result) {

        Intent intent = new Intent(SWITCH_PUSHTYPE_BRODCAST);
        // 推送结果传递
        intent.putExtra("baidu", result);
        if (mContext != null) {
            mContext.sendBroadcast(intent);
        }

    }

    public void sendNotification(Context context, BaiduPushMessage bpm){
        intent = new Intent();
        intent.setClass(context, HomeMainFragmentActivity.class);
        intent.putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", bpm);
        // The Activity is started through a PendingIntent, so no NEW_TASK flag is set here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setData(Uri.parse("emp"
                + ShellContextParamsModule.getInstance().getAppClientID()
                + "://embeded"));
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message.
        pIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification object is a field reused across calls, so these bits are added with |=
        // and stay set.
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        notification.defaults |= Notification.DEFAULT_SOUND;

        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.icon = R.drawable.notif_icon;
        notification.tickerText = bpm.content;
        notification.setLatestEventInfo(context, "消息提示", bpm.content, pIntent);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The fixed id Integer.MAX_VALUE makes each notification replace the previous one, while
        // the unread count still grows by one per call; for example, three messages leave one
        // notification and a count of 3.
        NotificationManagerUtil.getNotificationManager().notify(Integer.MAX_VALUE,
                notification);
        AppPrefs.setMsgUnreadCount(AppPrefs.getMsgUnreadCount() + 1);
        //小米
        AddIconBadge.xiaoMiIconBadge(mContext_sendbroadcast, StartActivity.class,
                (int) AppPrefs.getMsgUnreadCount());

	}

}
