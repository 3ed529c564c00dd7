/*
 * Turns meeting push messages into incoming-call UI. onPushMessage and onPushAction parse each
 * push and filter it through the subclass matchers. handleAction then drops events
 * MeetingRoomManager does not report as newer, refreshes the banner, and either rings or clears.
 * Ringing goes through the subclass's dispatchAction to handleIncoming, which loads the caller's
 * profile and then opens the calling screen in the foreground or, in the background, posts an
 * insistent ring notification plus a delayed follow-up task. Clearing completes pending state and
 * removes the notification and its task, both keyed by notifyId(meetingId).
 */
package com.galvonex.meeting.common.push;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.MeetingRingConfig;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.callback.PersonRepository;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.util.AppForegroundChecker;

import io.reactivex.Observable;

import org.json.JSONObject;

public abstract class AbstractMeetingHandler implements MeetingListener {

    public static final String TAG = "a";

    /**
     * Passed to completePending as the source of events that came through onPushAction and not
     * through a JSON push.
     */
    public static final String EVENT_FROM_ACTION_PUSH = "_ActionPush";

    /**
     * Carried unchanged from dispatchAction to createCalling; its content is defined by
     * subclasses.
     */
    public interface PushContext {

    }

    public interface PushActionListener {
        void onAction(String from, @StringRes int message, PushContext context);
    }

    /**
     * The default ignores the context; subclasses can override this to use it.
     */
    protected IMeetingCalling createCalling(PersonDetail person, String action, PushContext context) {
        return buildCalling(person, action);
    }

    protected abstract IMeetingCalling buildCalling(PersonDetail person, String action);

    protected abstract boolean matchesEvent(int event, JSONObject jsonObject);

    protected abstract boolean isRingEvent(int event);

    /**
     * Unless overridden, these defaults leave matching and ringing to the integer event checks
     * alone.
     */
    protected boolean isRingAction(String action) {
        return false;
    }

    protected boolean matchesAction(String event, JSONObject jsonObject) {
        return false;
    }

    protected abstract void dispatchAction(String action, PushActionListener listener);

    /**
     * Skips the call when meeting UI cannot be shown or the caller is the current user. The UI
     * check is repeated after the asynchronous profile load, since the state can change in
     * between.
     */
    public void handleIncoming(final String action, String from, final int message, final PushContext context) {
        if (!MeetingRoomManager.getInstance().canShowMeetingUi() || Me.get().isCurrentMe(from)) {
            return;
        }

        MeetingCallbackRegistry.getInstance().getPersonRepository().loadPersonDetail(from, new PersonRepository.PersonCallback() {
            @Override
            public void onPerson(PersonDetail person) {
                if (!MeetingRoomManager.getInstance().canShowMeetingUi()) {
                    return;
                }
                IMeetingCalling calling = createCalling(person, action, context);
                if (AppForegroundChecker.isForeground()) {
                    Intent intent = buildIntent(AppContextHolder.getApplication(), calling);
                    // Starting an activity from the application context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContextHolder.getApplication().startActivity(intent);
                } else {
                    // action carries the meeting id here, and message, a string resource id, is
                    // resolved to text before formatting.
                    showCallNotification(action, calling, DeviceUtils.getStringById(message));
                }
            }
        });
    }

    /**
     * 显示会议呼叫通知
     */
    private void showCallNotification(String meetingId, IMeetingCalling calling, String personName) {
        Application application = AppContextHolder.getApplication();
        // The text combines calling.getName() with the resolved message string.
        String notification = DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_notification_call_content, new Object[]{calling.getName(), personName});
        // One id serves as notification id, PendingIntent request code and scheduled-task key, so
        // removeNotify can cancel both from the meeting id.
        int notifyId = notifyId(meetingId);
        Intent viewIntent = buildIntent(application, calling);
        NotifyChannelType channelType = NotifyChannelType.MEETING_RING;
        // The sound URI is stored on the shared channel type before building, because
        // buildRingNotification reads it back from there.
        channelType.setSoundUri(MeetingRingConfig.INSTANCE.getRingtoneUri());
        NotificationCompat.Builder builder = TimeoutNotifyTask
                .buildRingNotification(application, notifyId, viewIntent, notification, channelType);
        // -1 is Notification.DEFAULT_ALL, which turns on the default sound, vibration and lights.
        builder.setDefaults(-1);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        Notification realNotification = builder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or opened.
        realNotification.flags |= Notification.FLAG_INSISTENT;
        NotificationHelper.getInstance().notify(channelType, notifyId, realNotification);
        // Calls that close automatically get a TimeoutNotifyTask after 60 s; the others get a
        // CallNotifyTask after 70 s. Both are posted under notifyId.
        if (calling.autoClose()) {
            String timoutNotification = DeviceUtils.getFormattedString(MeetingR.StringIds.meeting_notification_timeout_content, new Object[]{calling.getName(), personName});
            MeetingRoomManager.getInstance().postTask(notifyId, new TimeoutNotifyTask(notifyId, timoutNotification, viewIntent), 60 * 1000);
        } else {
            MeetingRoomManager.getInstance().postTask(notifyId, new CallNotifyTask(viewIntent, notifyId), 70 * 1000);
        }
    }

    @SuppressLint("CheckResult")
    private void handleAction(final String action, boolean isRing, boolean muteRing, long timestamp, final String fromEvent) {
        Logger.d(TAG, "action: " + action + " | " + isRing + " | " + muteRing + " | " + timestamp);
        // An event that isNewerEvent rejects for this meeting does nothing, not even a banner
        // refresh.
        if (MeetingRoomManager.getInstance().isNewerEvent(action, timestamp)) {
            MeetingBannerManager.getInstance().refresh();
            // Rings only for an unmuted ring event; a muted ring event falls into the clearing
            // branch.
            if (!muteRing && isRing) {
                if (!MeetingRoomManager.getInstance().canShowMeetingUi()) {
                    return;
                }
                dispatchAction(action, new PushActionListener() {
                    @Override
                    public void onAction(String from, int message, PushContext context) {
                        handleIncoming(action, from, message, context);
                    }
                });
            } else {
                // Clearing runs on the Android main thread through RxJava, whatever thread
                // delivered the push.
                Observable.just(action).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        MeetingRoomManager.getInstance().completePending(action, fromEvent);
                        removeNotify(action);
                    }
                });
            }
        }
    }

    private void removeNotify(String meetingId) {
        Logger.d(TAG, "removeNotify: ");
        int notify = notifyId(meetingId);
        MeetingRoomManager.getInstance().cancelTask(notify);
        NotificationHelper.getInstance().cancelNotification(notify);
    }

    /**
     * Returns the hash unchanged for every value except two: Integer.MAX_VALUE becomes 0 and
     * Integer.MIN_VALUE becomes -1. Other negative hashes stay negative.
     */
    public static int notifyId(String meetingId) {
        return meetingId.hashCode() % Integer.MAX_VALUE;
    }

    @Override
    public final void onPushMessage(JSONObject object, long defaultTs) {
        Logger.d(TAG, "push Object: " + object + "|" + defaultTs);
        long ts = object.optLong("timestamp");
        if (ts <= 0) {
            ts = defaultTs;
        }

        // The same "event" field is read as an int (-1 when absent or not numeric) and as a
        // string, so subclasses can match either form.
        int event = object.optInt("event", -1);
        String action = object.optString("event");
        if (matchesEvent(event, object) || matchesAction(action, object)) {
            boolean muteRing = object.optBoolean("muteRing");
            // The subclass supplies the JSON key that holds the meeting id.
            String meetingId = object.optString(getMeetingIdKey());
            String fromEvent = object.optString("from");
            boolean isRing = isRingEvent(event) || isRingAction(action);
            handleAction(meetingId, isRing, muteRing, ts, fromEvent);
        }
    }

    protected abstract String getMeetingIdKey();

    @Override
    public void onPushAction(String action, boolean muteRing) {
        Logger.d(TAG, "push push: " + action + "|" + muteRing);
        if (!TextUtils.isEmpty(action)) {
            handleAction(action, true, muteRing, 0, EVENT_FROM_ACTION_PUSH);
        }
    }

    /**
     * Can be overridden, so subclasses can open a different screen for the same calling.
     */
    protected Intent buildIntent(Context context, IMeetingCalling calling) {
        return MeetingCallingActivity.createIntent(context, calling);
    }
}
