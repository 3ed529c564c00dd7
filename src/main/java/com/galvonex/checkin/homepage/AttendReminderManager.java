/*
 * Schedules one exact system alarm for the next check-in reminder, using the reminder settings
 * stored locally by DASignRemindHelper. refresh() hands the work to a background task, and
 * scheduleAll then runs under LOCK. scheduleAll clears any earlier alarm, keeps only reminders
 * that are switched on, removes duplicates, and splits them into smart-workday and custom-weekday
 * lists. scheduleNext turns each list into future trigger times and arms a single alarm for the
 * earliest one. The alarm targets DAttendRemindReceiver, and scheduledIntent holds the
 * PendingIntent currently armed so the next run can cancel it. RemindListSyncCallback replaces the
 * stored reminders with a synced list and can trigger a refresh afterwards.
 */
package com.galvonex.checkin.homepage;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.receiver.DAttendRemindReceiver;
import com.galvonex.checkin.utils.AttendRemindUtils;
import com.galvonex.common.util.TimeFormatUtils;
import com.galvonex.logging.Logger;
import com.galvonex.utils.AsyncTaskUtils;

import io.reactivex.ObservableEmitter;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 签到提醒管理器
 *
 * 根据本地保存的提醒设置定时签到提醒
 */
public class AttendReminderManager implements AttendRemindUtils.RemindCallback {

    private static final String TAG = "DAttendAlarmManager";
    private AlarmManager alarmManager;
    /**
     * Day bases for smart-workday reminders: each entry only supplies the calendar date, and every
     * smart reminder's HH:mm time is applied to each one.
     */
    private List<Long> baseTimes = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean isRefreshing = false;
    private volatile boolean isCancelling = false;
    /**
     * The PendingIntent armed by the last successful schedule; it stays null until an alarm has
     * been set.
     */
    private PendingIntent scheduledIntent;

    /**
     * Shared by refresh, onResult, cancelReminder and the background scheduling task, so that
     * storing reminders, cancelling and rescheduling never interleave.
     */
    private static final Object LOCK = new Object();

    /**
     * 单例模式实现
     */
    private static class SingletonHolder {
        private static final AttendReminderManager INSTANCE = new AttendReminderManager();
    }

    public static AttendReminderManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private AttendReminderManager() {
        // The AlarmManager is fetched once here; if it is null, every later scheduleAll logs and
        // returns without scheduling anything.
        initData(MelvenixApplication.getContext());
    }

    /**
     * 回调方法.
     */
    @Override
    public void onError(int code, SignRemindNewInfo remind, String errorMsg) {
        Logger.error(TAG, "处理自定义签到提醒异常:" + errorMsg);
    }

    /**
     * 回调方法.
     */
    @Override
    public void onResult(int code, SignRemindNewInfo remind, List<SignRemindNewInfo> list) {
        synchronized (LOCK) {
            // Only codes 0 and 1 store the returned reminder and reschedule; any other code is
            // ignored here.
            if (code == 0 || code == 1) {
                DASignRemindHelper.getInstance().bulkInsert(remind);
                // refresh is called while LOCK is held, which works because it only takes LOCK
                // again on this same thread and the real work runs later on another thread.
                refresh(MelvenixApplication.getContext());
            }
        }
    }

    /**
     * 刷新提醒计划.
     */
    public void refresh(Context context) {
        synchronized (LOCK) {
            // 防止重复调用
            if (isRefreshing) {
                return;
            }
            isRefreshing = true;
            // Scheduling runs asynchronously and takes LOCK again on its own thread.
            AsyncTaskUtils.runAsync(emitter -> {
                try {
                    synchronized (LOCK) {
                        scheduleAll(context, emitter);
                    }
                } finally {
                    // Clearing the flag in finally lets a later refresh run even when scheduleAll
                    // throws.
                    isRefreshing = false;
                }
            });
        }
    }


    //处理所有签到提醒的定时任务
    private void scheduleAll(Context context, ObservableEmitter<Object> emitter) throws Exception {
        if (alarmManager == null) {
            Logger.error(TAG, "init alarm manager failed.");
            isRefreshing = false;
            return;
        }
        // Old alarms are cleared before the list is read, so when no reminder is left switched on,
        // no alarm remains armed at all.
        resetAlarm(context);
        List<SignRemindNewInfo> list = DASignRemindHelper.getInstance().queryAll();
        List<SignRemindNewInfo> smartList = new ArrayList<>();
        List<SignRemindNewInfo> customList = new ArrayList<>();
        List<SignRemindNewInfo> openRemindList = new ArrayList<>();
        if (!DeviceUtils.isEmpty(list)) {
            for (SignRemindNewInfo signRemindNewInfo : list) {
                if (signRemindNewInfo.isRemind()) {
                    openRemindList.add(signRemindNewInfo);
                }
            }
            //去重
            if (!DeviceUtils.isEmpty(openRemindList)) {
                openRemindList = removeDuplicateReminds(openRemindList);
            }
            //smartWorkDay为0的表示周期性提醒
            if (!DeviceUtils.isEmpty(openRemindList)) {
                for (SignRemindNewInfo signRemindNewInfo1 : openRemindList) {
                    // Smart-workday reminders take their dates from baseTimes, and all other
                    // reminders take them from their weekday mask.
                    if (signRemindNewInfo1.isSmartWorkDay()) {
                        smartList.add(signRemindNewInfo1);
                    } else {
                        customList.add(signRemindNewInfo1);
                    }
                }
            }
        }
        scheduleNext(context, smartList, customList);
        isRefreshing = false;
        // Signals the async task that scheduling finished; it is reached only on the success path,
        // because the early return above skips it.
        emitter.onNext(new Object());
        emitter.onComplete();
    }

    //进行定时任务提醒
    private void scheduleNext(Context context, List<SignRemindNewInfo> smartList, List<SignRemindNewInfo> customList) {
        long now = System.currentTimeMillis();
        Logger.debug(TAG, "程序开始执行时间:"+ TimeFormatUtils.format(new Date(now)));
        //定时提醒
        ArrayList<Long> times = new ArrayList<>();
        collectSmartTimes(smartList, now, times);
        collectCustomTimes(customList, now, times);
        // The -1 sentinel stays when no future time was found, and the closestTime > 0 check then
        // skips arming an alarm.
        long closestTime = -1;
        if (!DeviceUtils.isEmpty(times)) {
            // Sorting ascending puts the earliest trigger first, so only the nearest reminder is
            // armed, and the next one is chosen on a later refresh.
            Collections.sort(times);
            closestTime = times.get(0);
        }
        Logger.debug(TAG, "程序开始结束时间:"+ TimeFormatUtils.format(new Date(System.currentTimeMillis())));
        //闹钟 closestTime 表示计算出来的提醒时间
        if (closestTime > 0) {
            PendingIntent pendingIntent = createPendingIntent(context);
            //在设定闹钟之前 需要取消之前存在的闹钟提醒
            if (null != scheduledIntent){
                // The new PendingIntent matches the old one in component, action and request code,
                // so it is cancelled first and the old object is released before it is replaced.
                alarmManager.cancel(scheduledIntent);
                scheduledIntent.cancel();
            }
          scheduledIntent = pendingIntent;
            //调用设置定时提醒的API
            setAlarm(alarmManager, closestTime, pendingIntent);
            Logger.debug(TAG,"设置成功-》下一个签到提醒的时间点为:" +
                    TimeFormatUtils.format(new Date(closestTime)));
        }
    }

    //智能排班
    private void collectSmartTimes(List<SignRemindNewInfo> smartList, long now, ArrayList<Long> times) {
        if (!DeviceUtils.isEmpty(smartList)) {
            Logger.error("DAttendAlarmManager", "open intelligent reminder.");
            for (long time : baseTimes) {
                long base = time;
                for (SignRemindNewInfo reminder : smartList) {
                    if (!TextUtils.isEmpty(reminder.getRemindTime())) {
                        Time t = DateFormatUtils.parseTime(reminder.getRemindTime(), "HH:mm");
                        Calendar trigger = Calendar.getInstance();
                        // The time zone is set after the millis, so the date comes from base while
                        // the hour and minute below are read in GMT+8.
                        trigger.setTimeInMillis(base);
                        trigger.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        trigger.set(Calendar.HOUR_OF_DAY, t.getHours());
                        trigger.set(Calendar.MINUTE, t.getMinutes());
                        // Every reminder fires at second 30 of its minute; for example, a "08:55"
                        // reminder on the base date triggers at 08:55:30.
                        trigger.set(Calendar.SECOND, 30);
                        trigger.set(Calendar.MILLISECOND, 0);
                        long triggerTime = trigger.getTimeInMillis();
                        // Times not later than now are dropped, so a base date whose reminder time
                        // has already passed adds no candidate.
                        if (triggerTime > now) {
                            times.add(triggerTime);
                            Logger.debug(TAG, "设定智能排班的工作日提醒时间为:" + TimeFormatUtils.format(trigger.getTime()));
                        }
                    }
                }
            }
        }
    }
    //自定义更新频率
    private void collectCustomTimes(List<SignRemindNewInfo> customList, long now, ArrayList<Long> times) {
        if (!DeviceUtils.isEmpty(customList)) {
            Logger.error(TAG, "open custom reminder.");
            // One flag covers all custom reminders: if any of them still has a time left this
            // week, no next-week times are added for any of them.
            boolean needNext = false;
            for (SignRemindNewInfo customReminder : customList) {
                if (customReminder.getRemindWeekDate() <= 0) {
                    continue;
                }
                //1-周日 2-周一 3-周二 4-周三 5-周四 6-周五 7-周六
                for (int i = 1; i < 8; i++) {
                    if (customReminder.isContainDay(i)) {
                        String hours = customReminder.getRemindTime(); // 每天提醒的时间
                        if (TextUtils.isEmpty(hours)){
                            continue;
                        }
                        Time t = DateFormatUtils.parseTime(hours, "HH:mm");
                        Calendar trigger = Calendar.getInstance();
                        trigger.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        // Calendar.getInstance() starts at now, so setting DAY_OF_WEEK picks that
                        // weekday within the current week, which may lie in the past.
                        trigger.set(Calendar.DAY_OF_WEEK, i);
                        trigger.set(Calendar.HOUR_OF_DAY, t.getHours());
                        trigger.set(Calendar.MINUTE, t.getMinutes());
                        trigger.set(Calendar.SECOND, 30);
                        //毫秒0
                        trigger.set(Calendar.MILLISECOND, 0);
                        long triggerTime = trigger.getTimeInMillis();
                        if (triggerTime > now) {
                            times.add(triggerTime);
                            needNext = true;
                            Logger.debug(TAG, "设定自定义工作日提醒时间为:" + TimeFormatUtils.format(trigger.getTime()));
                        }
                    }
                }
            }

            // 本周已无可用提醒时间时，改为下周
            if (!needNext) {
                for (SignRemindNewInfo customReminder : customList) {
                    if (customReminder.getRemindWeekDate() <= 0) {
                        continue;
                    }
                    //1-周日 2-周一 3-周二 4-周三 5-周四 6-周五 7-周六
                    for (int i = 1; i < 8; i++) {
                        if (customReminder.isContainDay(i)) {
                            String hours = customReminder.getRemindTime(); // 每天提醒的时间
                            if (TextUtils.isEmpty(hours)){
                                continue;
                            }
                            Time t = DateFormatUtils.parseTime(hours, "HH:mm");
                            Calendar trigger = Calendar.getInstance();
                            trigger.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                            trigger.set(Calendar.DAY_OF_WEEK, i);
                            trigger.set(Calendar.HOUR_OF_DAY, t.getHours());
                            trigger.set(Calendar.MINUTE, t.getMinutes());
                            trigger.set(Calendar.SECOND, 30);
                            //毫秒0
                            trigger.set(Calendar.MILLISECOND, 0);
                            // Adds one week to the computed weekday and time; the triggerTime >
                            // now check below still applies.
                            trigger.set(Calendar.WEEK_OF_YEAR, trigger.get(Calendar.WEEK_OF_YEAR) + 1);
                            long triggerTime = trigger.getTimeInMillis();
                            if (triggerTime > now) {
                                times.add(triggerTime);
                                Logger.debug(TAG, "设定自定义工作日提醒时间为:" + TimeFormatUtils.format(trigger.getTime()));
                            }
                        }
                    }
                }
            }
        }
    }

    // 去重：根据starttime、weektime、smartWorkday判别
    private List<SignRemindNewInfo> removeDuplicateReminds(List<SignRemindNewInfo> originals) {
        // Keys are "weekDate-time-smartFlag"; for example, two reminds with 62, "09:00" and false
        // give the same "62-09:00-false" key, so only the first one seen is kept.
        List<String> ids=new ArrayList<>();
        Map<String, SignRemindNewInfo> map = new HashMap<>();
        for (SignRemindNewInfo remind : originals) {
            String id=remind.getId();
            int remindWeekDate=remind.getRemindWeekDate();
            String remindTime=remind.getRemindTime();
            boolean isSmartWorkDay=remind.isSmartWorkDay();
            // Reminds with an empty id are dropped entirely, not just deduplicated.
            if (!TextUtils.isEmpty(id)) {
                String weekTimeID=remindWeekDate+"-"+remindTime+"-"+isSmartWorkDay;
                if (!ids.contains(weekTimeID)) {
                    ids.add(weekTimeID);
                    // The kept reminders are stored by id in a HashMap, so the returned order
                    // follows the map and not the input order.
                    map.put(remind.getId(),remind);
                }
            }
        }
        List<SignRemindNewInfo> list=new ArrayList<>();
        Set<Map.Entry<String, SignRemindNewInfo>> entries = map.entrySet();
        for (Map.Entry<String, SignRemindNewInfo> entry : entries) {
            list.add(entry.getValue());
        }
        return list;
    }

    // 工具方法：创建PendingIntent
    private PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, DAttendRemindReceiver.class);
        intent.setAction("com.galvonex.attend.remind");
        // The fixed request code and action, together with FLAG_UPDATE_CURRENT, make every call
        // return the same PendingIntent identity, which lets resetAlarm cancel an alarm even after
        // scheduledIntent was lost.
        return PendingIntent.getBroadcast(context, 4096, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // 工具方法：重置警报
    private void resetAlarm(Context context) {
        // Both the stored intent and a freshly built matching one are cancelled, which covers an
        // alarm armed before this instance existed.
        cancelAlarm(alarmManager, scheduledIntent);
        cancelAlarm(alarmManager, createPendingIntent(context));
    }

    // 工具方法：取消警报
    private void cancelAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
        if (alarmManager != null && pendingIntent != null) {
            try {
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 工具方法：设置警报
    private static void setAlarm(AlarmManager alarmManager, long triggerTime, PendingIntent operation) {
        try {
            //通过系统提供的API进行提醒
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From Android M, setExactAndAllowWhileIdle lets the reminder fire even in Doze;
                // older versions fall back to exact or inexact set, and failures are only printed.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime,
                        operation);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, operation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 取消提醒计划.
     */
    public void cancelReminder(Context context) {
        synchronized (LOCK) {
            // 防止重复调用
            if (isCancelling) {
                return;
            }
            isCancelling = true;
            Logger.error(TAG, "取消闹钟提醒.");
            resetAlarm(context);
            isCancelling = false;
        }
    }

    //回调的处理.
    static class RemindListSyncCallback implements AttendRemindUtils.RemindCallback {
        /**
         * Read in onResult: when true, a successful sync ends with manager.refresh so alarms
         * follow the new list.
         */
        boolean refreshAfter;
        AttendReminderManager manager;
        @Override
        public void onError(int code, SignRemindNewInfo remind, String errorMsg) {

        }

        @Override
        public void onResult(int code, SignRemindNewInfo remind, List<SignRemindNewInfo> list) {
            // An empty server list wipes the stored reminders; if default reminders are not yet
            // flagged as created, it flags them, calls reschedule and returns without refreshing.
            if (DeviceUtils.isEmpty(list)){
                //清空默认提醒相关信息
                DASignRemindHelper.getInstance().deleteAll();
                if (!TeamSettings.shouldCreateDefaultReminders()){
                    TeamSettings.setCreateDefaultReminders(true);
                    AttendRemindUtils.reschedule(manager);
                    return;
                }
            }else {
                // A non-empty list fully replaces the stored reminders: deleteAll runs before
                // bulkInsert, so nothing from earlier syncs survives.
                TeamSettings.setCreateDefaultReminders(true);
                DASignRemindHelper.getInstance().deleteAll();
                //将数据持久化
                DASignRemindHelper.getInstance().bulkInsert(list);
            }
            if (refreshAfter){
                manager.refresh(MelvenixApplication.getContext());
            }
        }
    }
}
