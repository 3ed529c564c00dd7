/*
 * Chooses, registers and tears down the app's push channel, and turns incoming push payloads into
 * system notifications. initPush reads the stored brand through getPushBrand, where an empty value
 * means "GalvoNex", and starts the matching vendor SDK. For "GalvoNex" it sends the device id as
 * the token through registerDeviceToken, which on success also starts the device maker's own
 * vendor SDK. The static registered flag and timeoutHandler are shared state: initPush clears the
 * flag and schedules a retry 20 seconds out, and only a successful registerDeviceToken sets the
 * flag and cancels that retry. handleReceivedMessage and showPushNotification share the counter,
 * badge and filter steps before posting a notification keyed by groupId.
 */
package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.android.pushagent.api.PushManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TimeFormatter;
import com.melvenix.android.util.DeviceUtil;
import com.melvenix.android.util.badge.BadgeHelper;
import com.dornemex.eas.eclite.message.RemoveDeviceTokenRequest;
import com.dornemex.eas.eclite.message.RemoveDeviceTokenResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvonex.account.RegDeviceTokenRequest;
import com.galvonex.account.RegDeviceTokenResponse;
import com.galvonex.cast.CastManager;
import com.galvonex.checkin.utils.CheckinPushHandler;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.push.handler.MeetingPushHandler;
import com.galvonex.utils.DeviceIdHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

public class PushHelper {
    public static final String TAG = "a";
    //标记是否已经注册成功
    public static boolean registered = false;
    /**
     * Bound to the main looper, so the retry check runs on the UI thread whichever thread called
     * initPush. Each message re-enters initPush while registered is false, and initPush posts a
     * fresh message, so retries repeat every 20 seconds until registration succeeds. Both
     * removeMessages(0) calls depend on every posted message using what 0.
     */
    private static Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            //超时重新注册
            if (!registered) {
                initPush(MelvenixApplication.getContext());
            }
            // Returning true marks the message as handled, so Handler does not fall through to its
            // own handleMessage.
            return true;
        }
    });

    /**
     * Receives the outcome of registerDeviceToken; success mirrors Response.isSuccess and is only
     * delivered when a non-null callback was passed.
     */
    public interface RegisterCallback {
        void onResult(boolean success);
    }

    /**
     * An empty or null token skips the vendor SDK call entirely, so nothing is deregistered when
     * no token was ever saved.
     */
    private static void unregisterToken(Context context, String pushToken) {
        if (!StringUtils.isEmpty(pushToken)) {
            PushManager.deregisterToken(context, pushToken);
        }
    }

    /**
     * 打开登录后的主页面 </p>
     * 将消息数据带入主页面以处理跳转逻辑
     */
    public static void openHomeWithMessage(Context context, PushMessage message) {
        // CLEAR_TOP brings an existing home screen to the top instead of stacking a second one.
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        Intent intent = new Intent();
        intent.setClass(context, HomeMainFragmentActivity.class);
        PushMessage.helpPutIntentExtra(intent, message);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends the token, device id, client id, push type and manufacturer to the server; on success
     * it stores the token and stops the retry timer. The useGalvonexPush flag follows the stored
     * brand, not the pushType argument. For example, a call with pushType "Vivo" while the stored
     * type is empty sends true, unless the Vivo override below applies.
     */
    public static void registerDeviceToken(Context context, final String token, String pushType, final RegisterCallback callback) {
        RegDeviceTokenRequest regTokenRequest = new RegDeviceTokenRequest();
        regTokenRequest.setOpenToken(AppPrefs.getInstance().getOpenToken());
        regTokenRequest.setDeviceId(DeviceIdHelper.getInstance().getDeviceId());
        regTokenRequest.setAppClientId(AppConfig.APP_CLIENT_ID);
        regTokenRequest.setDeviceToken(token);
        regTokenRequest.setPushType(pushType);
        regTokenRequest.setManufacturer(DeviceUtil.getManufacturer());
        // Set to true only when the stored brand is GalvoNex; an empty stored type counts as
        // GalvoNex.
        regTokenRequest.setUseGalvonexPush("GalvoNex".equals(getPushBrand()));

        // On Android O and later, a "Vivo" registration whose common notification channel is
        // switched off (importance NONE) always sends false, whatever the stored brand is.
        if ("Vivo".equals(pushType) && isCommonChannelSilent(context)) {
            regTokenRequest.setUseGalvonexPush(false);
        }

        // The anonymous onResult casts its argument to Response, so NetClient must deliver a
        // Response there.
        NetClient.send(regTokenRequest, new RegDeviceTokenResponse(), new SimpleCallback() {
            public void handleResponse(Response ret) {
                String message = "";
                if (ret.isSuccess()) {
                    message = "RegDeviceToken Successed";
                    //接口执行成功 保存并标记已注册成功
                    saveDeviceToken(token);
                    registered = true;
                    //remove轮训消息
                    timeoutHandler.removeMessages(0);
                } else {
                    message = "RegDeviceToken Failed";
                }
                logRegisterResult(message, ret);
                // The callback runs after the result is logged, and for failures as well as
                // successes.
                if (callback != null) {
                    callback.onResult(ret.isSuccess());
                }
            }

            @Override
            public void onResult(Object o) {
                handleResponse((Response) o);
            }
        });
    }

    /**
     * 显示通知
     *
     * @param id         消息id
     * @param groupId    groupId
     * @param meetingUrl 会议地址
     */
    public static void showPushNotification(Context context, String id,
                                            String groupId, String meetingId, String content, String meetingUrl, String manageId, String meetingPwd) {
        // Fills a PushMessage from separate fields instead of parsing a payload. From here on the
        // steps match handleReceivedMessage, except that the meeting and check-in handlers are not
        // consulted and there is no surrounding try.
        PushMessage pushMessage = new PushMessage();
        pushMessage.content = content;
        pushMessage.id = id;
        pushMessage.groupId = groupId;
        pushMessage.meetingId = meetingId;
        pushMessage.meetingUrl = meetingUrl;
        pushMessage.manageId = manageId;
        pushMessage.meetingPwd = meetingPwd;
        // The counter and badge are raised before any filter, so a message suppressed below still
        // counts. For example, counter 4 becomes 5 even when receiving is disabled.
        long num = getPushNumber();
        setPushNumber(num + 1);
        BadgeHelper.refresh();
        if (!UserPrefs.isReceiveMsgEnabled()) {
            return;
        }
        if (!CastManager.getInstance().canShowNotification()) {
            return;
        }
        //用户状态过滤
        pushMessage.date = DateFormatUtils.format(new Date(), TimeFormatter.DATE_TIME_FORMAT);
        // With no logged-in user id nothing is posted, although the counter was already raised.
        if (StringUtils.isEmpty(AppPrefs.getInstance().getUserId())) {
            return;
        }
        // Below Lollipop nothing is posted; only the counter and badge have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The id comes from groupId, so a later message in the same group replaces the earlier
            // notification instead of adding another. A null groupId throws here, and nothing in
            // this method catches it.
            int numId = getNotificationId(pushMessage);
            Notification notify = NotificationHelper.getInstance().buildNotification(context, pushMessage, numId, true);
            // On Xiaomi devices, reflection reads the notification's extraNotification field and
            // sets its message count from the local unread count. Any reflection failure is
            // printed, and the notification is still posted below.
            if (notify != null && DeviceUtil.isXiaomi()) {
                try {
                    Field field = notify.getClass().getDeclaredField("extraNotification");
                    Object extraNotification = field.get(notify);
                    Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                    method.invoke(extraNotification, new XTMessageDataHelper(context).getUnreadCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (notify != null) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(numId, notify);
            }
        }
    }

    /**
     * Appends the raw response JSON to the prefix, or nothing when the response has no JSON, and
     * logs the result at info level.
     */
    private static void logRegisterResult(String prefix, Response ret) {
        String json = "";
        if (ret.getJson() != null) {
            json = ret.getJson().toString();
        }
        Logger.i(TAG, prefix + "===" + json);
    }

    /**
     * Shared counter that both notification paths raise by one per incoming message.
     */
    public static long getPushNumber() {
        return AppPrefs.getInstance().getLong("melvenix_push_number");
    }

    /**
     * Returns the token last written by saveDeviceToken under the same preference key.
     */
    public static String getDeviceToken() {
        return AppPrefs.getInstance().getString("use_deviceToken");
    }

    private static void onOppoPushStub() {
    }

    /**
     * Unregisters the vendor channel picked by device maker, checking Xiaomi, then Huawei, then
     * Vivo support, then Oppo support. Only the first match is acted on.
     */
    private static void registerPushByChannel() {
        Context context = MelvenixApplication.getContext();
        if (DeviceUtil.isXiaomi()) {
            unregisterMiPush(context);
        } else if (DeviceUtil.isHuawei()) {
            unregisterToken(context, getDeviceToken());
        } else if (isVivoPushSupported(context)) {
            onVivoUnregisterStub(context);
        } else if (isOppoPushSupported()) {
            onOppoPushStub();
        }
    }

    /**
     * Called only from unregisterAllPush for the "GalvoNex" brand, where it unregisters the
     * maker's vendor channel.
     */
    private static void restartPush() {
        registerPushByChannel();
    }

    /**
     * The stored value decides which branch initPush and unregisterAllPush take; getPushBrand
     * reads an empty value as "GalvoNex".
     */
    public static void savePushType(String pushType) {
        AppPrefs.getInstance().putString("melvenix_push_type_180921", pushType);
    }

    public static String getPushType() {
        return AppPrefs.getInstance().getString("melvenix_push_type_180921");
    }

    /**
     * True only when the stored brand names a vendor and this device supports that vendor. The
     * "GalvoNex" brand, including an empty stored type, always gives false. For example, a Vivo
     * phone with stored "XiaoMi" returns false.
     */
    public static boolean isBrandPushSupported() {
        String brand = getPushBrand();
        return (DeviceUtil.isHuawei() && "HuaWei".equals(brand))
                || (DeviceUtil.isXiaomi() && "XiaoMi".equals(brand))
                || (isOppoPushSupported() && "Oppo".equals(brand))
                || (isVivoPushSupported(MelvenixApplication.getContext()) && "Vivo".equals(brand));
    }

    /**
     * 获取当前使用推送
     */
    private static String getPushBrand() {
        String pushType = getPushType();
        // No stored type means the GalvoNex channel.
        if (TextUtils.isEmpty(pushType)) {
            pushType = "GalvoNex";
        }
        return pushType;
    }

    /**
     * 判断是否能使用oppo推送
     */
    public static boolean isOppoPushSupported() {
        // OnePlus and realme phones are matched on Build.MANUFACTURER ignoring case, in addition
        // to DeviceUtil.isOppo.
        boolean isOPPO = DeviceUtil.isOppo() ||
                "oneplus".equalsIgnoreCase(Build.MANUFACTURER) ||
                "realme".equalsIgnoreCase(Build.MANUFACTURER);

        // The SDK support check only runs when the maker matched, because && short-circuits.
        boolean support = isOPPO && HeytapPushManager.isSupportPush();
        return support;
    }

    public static int getNotificationId(PushMessage message) {
        return toNotificationId(message.groupId);
    }

    /**
     * 初始化推送
     */
    public static void initPush(Context context) {
        //重置状态
        registered = false;
        //删除轮训
        timeoutHandler.removeMessages(0);
        //重置轮训状态 20秒后没注册成功启动轮询注册
        timeoutHandler.sendEmptyMessageDelayed(0, 20 * 1000);

        // The retry is armed before dispatch. So even an unknown brand that reaches the default
        // branch keeps re-running initPush every 20 seconds while registered stays false.
        final String brand = getPushBrand();
        switch (brand) {
            // This path registers the device id directly and, on success, the maker's vendor
            // channel as well.
            case "GalvoNex":
                //云之家推送
                registerGalvonex(context);
                break;
            // Vendor branches only start their SDK here. registered stays false, and the 20-second
            // retry keeps firing, until registerDeviceToken succeeds.
            case "HuaWei":
                //华为推送
                requestHuaweiToken(context);
                break;
            case "XiaoMi":
                //小米推送
                registerMiPush(context);
                break;
            case "Vivo":
                //VIVO推送
                onVivoRegisterStub(context);
                break;
            case "Oppo":
                //OPPO推送
                onOppoRegisterStub(context);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the stored brand's channel. Then, if a token was saved, it tears down the meeting room
     * manager and asks the server to drop that token. The result is only logged, and the stored
     * token is left in place.
     */
    public static void unregisterAllPush(Context context) {

        String pushType = getPushBrand();

        // Unregisters only the channel of the stored brand. For GalvoNex, restartPush unregisters
        // the vendor channel chosen by device maker.
        if ("XiaoMi".equals(pushType)) {
            unregisterMiPush(context);
        } else if ("HuaWei".equals(pushType)) {
            unregisterToken(context, getDeviceToken());
        } else if ("Oppo".equals(pushType)) {
            onOppoPushStub();
        } else if ("Vivo".equals(pushType)) {
            onVivoUnregisterStub(context);
        } else if ("GalvoNex".equals(pushType)) {
            restartPush();
        }

        // With no saved token, neither the meeting room teardown nor the server call happens.
        if (!StringUtils.isEmpty(getDeviceToken())) {
            MeetingRoomManager.getInstance().destroy();
            RemoveDeviceTokenRequest request = new RemoveDeviceTokenRequest();
            request.setDeviceToken(getDeviceToken());
            NetClient.send(request, new RemoveDeviceTokenResponse(), new SimpleCallback() {
                public void handleResponse(Response ret) {
                    logRegisterResult(ret.isSuccess() ? "RemoveDeviceToken Successed" : "RemoveDeviceToken Failed", ret);
                }

                @Override
                public void onResult(Object o) {
                    handleResponse((Response) o);
                }
            });
        }
    }

    private static void registerMiPush(Context context) {
        // Skipped outside the main process, so secondary processes of the app do not register
        // again.
        if (isMainProcess(context)) {
            MiPushClient.registerPush(context, "MIPUSH_APP_ID", "MIPUSH_APP_KEY");
        }
    }

    private static void unregisterMiPush(Context context) {
        // Passes the application context rather than the caller's context to the SDK.
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    private static void requestHuaweiToken(final Context context) {
        PushManager.requestToken(context);
    }

    private static void onOppoRegisterStub(final Context context) {
    }

    private static void onVivoRegisterStub(Context context) {
    }

    private static void onVivoUnregisterStub(Context context) {
    }

    private static void registerGalvonexToken(Context context) {
        // The device id serves as the device token for this channel, and the push type sent is
        // "GalvoNex".
        registerDeviceToken(context, DeviceIdHelper.getInstance().getDeviceId(), "GalvoNex", new RegisterCallback() {
            @Override
            public void onResult(boolean success) {

                // After the GalvoNex token registers, the device's own vendor push is also
                // registered, with the same vendor priority as registerPushByChannel.
                if (success) {
                    // Here the maker order is Huawei, Xiaomi, Vivo support, Oppo support. Nothing
                    // more is registered when the token call fails.
                    if (DeviceUtil.isHuawei()) {
                        //华为手机使用华为推送
                        requestHuaweiToken(context);
                    } else if (DeviceUtil.isXiaomi()) {//小米手机使用小米推送
                        registerMiPush(context);
                    } else if (isVivoPushSupported(context)) {
                        onVivoRegisterStub(context);
                    } else if (isOppoPushSupported()) {
                        //oppo
                        onOppoRegisterStub(context);
                    }
                }
            }
        });
    }

    private static void registerGalvonex(Context context) {
        registerGalvonexToken(context);
    }

    /**
     * 判断是否是主进程
     */
    private static boolean isMainProcess(Context context) {
        // The main process is the one whose name equals the package name, and the current pid must
        // match an entry with that name.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager
                .getRunningAppProcesses();
        if (processInfoList == null) {
            // A null process list counts as the main process, so MiPush registration still goes
            // ahead.
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void clearNotifications(Context context) {
        // 清空消息通知栏
        try {
            // Calls NotificationHelper.cancelAll. It also clears the MiPush tray when either the
            // device is a Xiaomi or the stored brand is "XiaoMi". Any exception is printed and
            // swallowed.
            NotificationHelper.getInstance().cancelAll();

            if (DeviceUtil.isXiaomi()
                    || "XiaoMi".equals(getPushBrand())) {
                MiPushClient.clearNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isVivoPushSupported(Context context) {
        // The vendor SDK is only queried on Vivo devices, because && short-circuits.
        return DeviceUtil.isVivo()
                && PushClient.getInstance(context).isSupport();
    }

    public static boolean isCommonChannelSilent(Context context) {
        // Before Android O this is always false. From O on it expects the COMMON channel to exist,
        // since getNotificationChannel returns null for an unknown id.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(NotifyChannelType.COMMON.getValue()).getImportance() == NotificationManager.IMPORTANCE_NONE;
    }

    public static void setPushNumber(long number) {
        // Overwrites the counter; callers add one to getPushNumber themselves.
        AppPrefs.getInstance().putLong("melvenix_push_number", number);
    }

    public static void handleReceivedMessage(Context context, String pushBrand, String payload) {
        // Parses a payload for the named brand and posts it unless a filter or a feature handler
        // takes it. The counter and badge come first, then the receive setting, cast state and
        // login checks, then the meeting and check-in handlers, whose messages get no generic
        // notification. The whole body sits in one try, so a parse error or a null groupId is
        // printed and the message dropped.
        try {
            Logger.d(TAG, payload);
            PushMessage message = PushMessage.parseMessage(payload, pushBrand);

            long num = PushHelper.getPushNumber();
            PushHelper.setPushNumber(num + 1L);
            BadgeHelper.refresh();
            if (!UserPrefs.isReceiveMsgEnabled()) {// 新消息提醒关闭
                return;
            }
            //投屏页用户状态过滤
            if (!CastManager.getInstance().canShowNotification()) {
                return;
            }
            //用户状态过滤
            message.date = DateFormatUtils.format(new Date(), TimeFormatter.DATE_TIME_FORMAT);
            if (StringUtils.isEmpty(AppPrefs.getInstance().getUserId())) {
                return;
            }
            //处理会议相关
            if (MeetingPushHandler.handle(message)) {
                Logger.d(TAG, "this is meeting push:" + message.mode);
                return;
            }

            if (CheckinPushHandler.handle(context, message)) {
                Logger.d(TAG, "this is daily-attend push:" + message.mode);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上的做成通知栏方式
                int numId = getNotificationId(message);
                Notification notify = NotificationHelper.getInstance().buildNotification(context, message, numId, true);
                // This is the same reflection as in showPushNotification, guarded on its own so
                // that a failure still lets the notification post.
                if (notify != null && DeviceUtil.isXiaomi()) {
                    try {
                        Field field = notify.getClass().getDeclaredField("extraNotification");
                        Object extraNotification = field.get(notify);
                        Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                        method.invoke(extraNotification, new XTMessageDataHelper(context).getUnreadCount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (notify != null) {
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(numId, notify);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveDeviceToken(String token) {
        // Written on successful registration; read by getDeviceToken and by unregisterAllPush.
        AppPrefs.getInstance().putString("use_deviceToken", token);
    }

    public static int toNotificationId(String groupId) {
        // The same groupId always gives the same id, which lets NotificationManager replace a
        // group's earlier notification. The remainder keeps the sign of hashCode: hashes of
        // Integer.MAX_VALUE and -Integer.MAX_VALUE become 0, Integer.MIN_VALUE becomes -1, and
        // every other value comes back unchanged. A null groupId throws NullPointerException.
        return groupId.hashCode() % Integer.MAX_VALUE;
    }
}
