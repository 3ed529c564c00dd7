/*
 * Process-wide singleton that holds the meeting the user is in, delayed meeting tasks that pair a
 * main-thread runnable with a notification id, a pending room id and a room-closed listener. Entry
 * points check currentMeeting and pendingRoomId to decide whether a new meeting screen may open or
 * whether a toast should block the action. It also filters repeated or stale meeting signals.
 * isNewerEvent compares event times per room and, for the first event in a process, checks the
 * last event key saved in preferences; isNewerForRoom compares begin times per room. destroy exits
 * the current meeting, clears the banner cache and cancels every task.
 */
package com.galvonex.meeting.common.helper;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.data.team.AppPreferences;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.android.util.ToastUtil;
import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.push.MeetingTask;
import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.common.room.RoomMarker;

import java.util.HashMap;
import java.util.Map;

public class MeetingRoomManager {

    private static final String TAG = "c";

    /**
     * Bound to the main looper, so posted tasks run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One task per notification id; the same id is used to cancel that notification.
     */
    private Map<Integer, MeetingTask> scheduledTasks = new HashMap<>();

    private MeetingRoom currentMeeting;

    private RoomClosedListener listener;

    /**
     * Key: yzjRoomId
     * Value：上次解析的事件时间，不大于该值的事件被忽略
     */
    private Map<String, Long> lastEventTimes = new HashMap<>();

    /**
     * Key: yzjRoomId
     * Value：beginTime，不大于该值的入会信令视为旧信令
     */
    private Map<String, Long> lastSeenTimes = new HashMap<>();

    /**
     * 记录待处理的房间id
     */
    private String pendingRoomId;

    private MeetingRoomManager() {
    }

    public static MeetingRoomManager getInstance() {
        if (null == instance) {
            instance = new MeetingRoomManager();
        }
        return instance;
    }

    private static MeetingRoomManager instance;

    /**
     * Each entry's notification is cancelled and its runnable removed before the map is emptied.
     */
    private void cancelScheduledTasks() {
        if (scheduledTasks.size() > 0) {
            for (Map.Entry<Integer, MeetingTask> taskEntry : scheduledTasks.entrySet()) {
                NotificationHelper.getInstance().cancelNotification(taskEntry.getKey());
                handler.removeCallbacks(taskEntry.getValue());
            }
            scheduledTasks.clear();
        }
    }

    private void notifyListener(String yzjRoomId) {
        if (null != listener) {
            listener.onRoomClosed(yzjRoomId);
        }
    }

    /**
     * Keeps the task under id so it can later be cancelled, stopped or launched early.
     */
    public void postTask(int id, MeetingTask task, long delay) {
        scheduledTasks.put(id, task);
        handler.postDelayed(task, delay);
    }

    /**
     * While a meeting is active only a toast is shown and listener is not called.
     */
    public void finishIfNoMeeting(FragmentActivity fragmentActivity, MeetingRoom.RoomFinishListener listener) {
        if (null != currentMeeting) {
            ToastUtil.show(fragmentActivity, R.string.meeting_common_toast_ing);
        } else {
            listener.onFinish();
        }
    }

    public void leaveMeeting(FragmentActivity fragmentActivity, String yzjGroupId, String yzjRoomId, MeetingRoom.RoomFinishListener listener) {
        if (null != currentMeeting) {
            // For the same room the meeting screen opens again instead of finishing; a different
            // room only gets the toast.
            if (TextUtils.equals(currentMeeting.getRoomId(), yzjRoomId)) {
                currentMeeting.enterRoom(fragmentActivity);
            } else {
                ToastUtil.show(fragmentActivity, R.string.meeting_common_toast_ing);
            }
        } else {
            listener.onFinish();
        }
    }

    public void setCurrentMeeting(MeetingRoom baseMeetingRoom) {
        currentMeeting = baseMeetingRoom;
    }

    public void setListener(RoomClosedListener listener) {
        this.listener = listener;
    }

    public void clearCurrentMeeting() {
        currentMeeting = null;
    }

    /**
     * Meeting UI may open only with no pending room, no current meeting, and a current activity
     * that is not a RoomMarker.
     */
    public boolean canShowMeetingUi() {
        if (!TextUtils.isEmpty(pendingRoomId)) {
            return false;
        }
        if (null != currentMeeting) {
            return false;
        }
        if (null != AppContextHolder.getCurrentActivity() && AppContextHolder.getCurrentActivity() instanceof RoomMarker) {
            return false;
        }
        return true;
    }

    public void clearPendingRoomId() {
        this.pendingRoomId = null;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Starts the intent of only the first task in HashMap iteration order, which is not defined,
     * then removes every task's runnable and notification; returns true if an activity was
     * started.
     */
    public boolean launchScheduledTasks() {
        boolean launched = false;
        if (scheduledTasks.size() > 0) {
            for (MeetingTask task : scheduledTasks.values()) {
                if (!launched) {
                    Intent intent = task.getIntent();
                    AppContextHolder.getContext().startActivity(intent);
                    launched = true;
                }
                handler.removeCallbacks(task);
            }
            for (int id : scheduledTasks.keySet()) {
                NotificationHelper.getInstance().cancelNotification(id);
            }
            scheduledTasks.clear();
        }
        return launched;
    }

    public interface RoomClosedListener {
        void onRoomClosed(String closedYzjRoomId);
    }

    public void destroy() {
        if (null != currentMeeting) {
            // Nothing is done when the exit finishes, and currentMeeting is not cleared here.
            currentMeeting.exitRoom(new MeetingRoom.RoomFinishListener() {
                @Override
                public void onFinish() {

                }
            });
        }
        MeetingBannerManager.getInstance().clear();
        cancelScheduledTasks();
    }

    /**
     * Acts only when the pending id matches, so a stale completion neither notifies nor clears a
     * newer pending room.
     */
    public void completePending(String pendingRoomId, String closedRoomId) {
        if (TextUtils.equals(this.pendingRoomId, pendingRoomId)) {
            notifyListener(closedRoomId);
            this.pendingRoomId = null;
        }
    }

    /**
     * Unlike cancelScheduledTasks, the task's notification is not cancelled here.
     */
    public void cancelTask(int taskId) {
        MeetingTask task = scheduledTasks.remove(taskId);
        if (null != task) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Stops the runnable but keeps the entry, so a later launchScheduledTasks or
     * cancelScheduledTasks still sees it and cancels its notification.
     */
    public void stopTask(int taskId) {
        MeetingTask task = scheduledTasks.get(taskId);
        if (null != task) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Returns true when a signal should be handled; an eventTime of 0 or less skips ordering and
     * is not recorded.
     */
    public boolean isNewerEvent(String yzjRoomId, long eventTime) {
        //没有事件时间时不做时序判断
        if (eventTime <= 0) {
            Logger.d(TAG, "addMeeting: time = 0");
            return true;
        }
        Logger.d(TAG, "addMeeting: yzjRoomId = " + yzjRoomId + " | time = " + eventTime);
        // Room id followed by the time, e.g. room r1 at 42 gives r142; it is saved so a restarted
        // process can spot a repeat of its last signal.
        String eventKey = yzjRoomId + eventTime;
        // An empty map means this is the first timed signal in this process; the room is recorded
        // either way, so later calls use the per-room check.
        if (lastEventTimes.isEmpty()) {
            Logger.d(TAG, "addMeeting: 该进程第一次解析信令");
            lastEventTimes.put(yzjRoomId, eventTime);
            String theLastEventKey = AppPreferences.getInstance().getString("meeting_event_time");
            if (!TextUtils.equals(eventKey, theLastEventKey)) {
                Logger.d(TAG, "addMeeting: 跟上一次进程最后一次信令不同");
                AppPreferences.getInstance().putString("meeting_event_time", eventKey);
                return true;
            } else {
                Logger.d(TAG, "addMeeting: 跟上一次进程最后一次信令一样 ");
                return false;
            }
        } else {
            // Every later signal overwrites the saved key, so preferences hold only the most
            // recent key across all rooms.
            AppPreferences.getInstance().putString("meeting_event_time", eventKey);
            Logger.d(TAG, "addMeeting: 非第一次解析，不再读取kv值");
            Long lastEventTime = lastEventTimes.get(yzjRoomId);
            Logger.d(TAG, "addMeeting: 上一次解析该roomId的值 = " + lastEventTime);
            // Only a strictly newer time passes: for one room, 100 then 90 or 100 again returns
            // false, while 120 returns true and is stored.
            if (lastEventTime == null || lastEventTime < eventTime) {
                lastEventTimes.put(yzjRoomId, eventTime);
                Logger.d(TAG, "addMeeting: 没解析过，或者比较小");
                return true;
            } else {
                Logger.d(TAG, "addMeeting: 上一次解析的比较大 ");
                return false;
            }
        }
    }

    public boolean isNewerForRoom(String roomId, long beginTime) {
        // A seen room with a begin time not later than the stored one counts as old unless
        // beginTime is 0 or less; e.g. stored 500: 400 gives false, 0 gives true, 600 is stored
        // and gives true.
        if (lastSeenTimes.containsKey(roomId) && beginTime <= lastSeenTimes.get(roomId)) {
            return beginTime <= 0;
        } else {
            lastSeenTimes.put(roomId, beginTime);
            return true;
        }
    }

    public boolean isCurrentRoom(String roomId) {
        return null != currentMeeting && TextUtils.equals(roomId, currentMeeting.getRoomId());
    }

    public void setPendingRoomId(String roomId) {
        pendingRoomId = roomId;
    }
}
