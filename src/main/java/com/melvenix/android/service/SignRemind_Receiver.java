/*
 * Decides, each time the broadcast arrives, whether to post a start-of-work or end-of-work sign-in
 * reminder, and can cancel the alarm that delivers it. onReceive reads the clock and the stored
 * user preferences: work days, start and end times, their on/off switches and the last sign time.
 * It formats the current hour and minute with formatTime and posts a notification only when that
 * text equals a stored time on a listed day. stopSignReminder cancels the alarm through an
 * equivalent broadcast PendingIntent.
 */
package com.melvenix.android.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import java.util.Calendar;

public class SignRemind_Receiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取系统当前时间
        Calendar oCalendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Monday gives "2", which must
        // appear in the stored days string for any reminder to fire.
        String sDayNumber  = String.valueOf(oCalendar.get(Calendar.DAY_OF_WEEK));
        int iHour          = oCalendar.get(Calendar.HOUR_OF_DAY);
        int iMinute        = oCalendar.get(Calendar.MINUTE);
        int iSecond        = oCalendar.get(Calendar.SECOND);
        long iCurTime      = oCalendar.getTimeInMillis();
        long iLastSignTime = UserPrefs.ms_getLastSignTime();
        // Two hours in milliseconds: 1000*60*60*2 = 7,200,000, small enough to compute in int
        // before widening to long.
        long iIntervalTime = 1000*60*60*2;
        //当前时间与上次签到的时间相差2个小时以上才进行提醒
        boolean isTime = false;
        // isTime becomes true when the last sign time is less than two hours away in either
        // direction, and true blocks both reminders; signing 90 minutes ago gives 5,400,000 -
        // 7,200,000 < 0.
        if(Math.abs(iLastSignTime-iCurTime)-iIntervalTime<0)
            isTime = true;
        // The checks below use exact string equality, so a reminder fires only in the one minute
        // whose zero-padded "HH:mm" text matches the stored time, and only if the stored time has
        // that same form.
        String sCurTime    = this.formatTime(iHour, iMinute);
        String sDays       = UserPrefs.ms_getDaysNumber();
        String sStartTime  = UserPrefs.ms_getStartworkTime();
        String sEndTime    = UserPrefs.ms_getEndworkTime();
        boolean bStartOn   = UserPrefs.ms_isStartworkOn();
        boolean bEndOn     = UserPrefs.ms_isEndworkOn();
        boolean flag_start = false;
        boolean flag_end   = false;
        // contains is a substring test on the day digit; since days are single digits 1 to 7, a
        // stored string such as "23456" matches Monday through Friday.
        if (isTime == false
            && bStartOn == true
            && sStartTime != null
            && sStartTime.equals(sCurTime)
            && sDays != null
            && sDays.contains(sDayNumber) == true) {

            flag_start = true;
        }
        if (isTime == false
            && bEndOn == true
            && sEndTime != null 
            && sEndTime.equals(sCurTime)
            && sDays != null
            && sDays.contains(sDayNumber) == true) {

            flag_end = true;
        }
        if (flag_start == true) {
            NotificationManager nm = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            Intent notification_intent = new Intent(context, HomeMainFragmentActivity.class);
            notification_intent.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // intent's extras, so the tap always carries the "MS" target type.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                                                    notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final Notification notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.notif_icon;
            notification.tickerText = context.getText(com.melvenix.lib.R.string.app_name)+"-移动签到";
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.setLatestEventInfo(context, context.getText(com.melvenix.lib.R.string.app_name)+"-移动签到", context.getResources().getString(R.string.mobileSign_startWork_hint), contentIntent);
            // Both reminders post under id 4403, so when start and end times are equal and both
            // fire, the end reminder replaces the start one.
            nm.notify(4403, notification);
        }
        if (flag_end == true) {
            NotificationManager nm = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            Intent notification_intent = new Intent(context, HomeMainFragmentActivity.class);
            notification_intent.putExtra("NOTIFICATION_TARGET_TYPE", "MS");
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                                                    notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);
            final Notification notification = new Notification();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.notif_icon;
            notification.tickerText = context.getText(com.melvenix.lib.R.string.app_name)+"-移动签到";
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.setLatestEventInfo(context, context.getText(com.melvenix.lib.R.string.app_name)+"-移动签到",  context.getResources().getString(R.string.mobileSign_endWork_hint), contentIntent);
            nm.notify(4403, notification);
        }
    }
    
    // 将一位数的'时'和'分'格式化为两位数
    private String formatTime(int iHour, int iMinute) {
        String sHour = null;
        String sMinute = null;
        String sTime = null;
        
        if (iHour < 10) {
            sHour = "0" + iHour;
        } else {
            sHour = String.valueOf(iHour);
        }
        if (iMinute < 10) {
            sMinute = "0" + iMinute;
        } else {
            sMinute = String.valueOf(iMinute);
        }
        // For 9 and 5 this yields "09:05"; for 14 and 30 it yields "14:30".
        sTime = sHour + ":" + sMinute;
        return sTime;
    }
    
    /**
     * AlarmManager matches by PendingIntent equality, which ignores extras, so this cancels an
     * alarm only if it was set with a broadcast to this receiver under request code 0.
     */
    public static void stopSignReminder(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(android.content.Context.ALARM_SERVICE);
        Intent i = new Intent(context, SignRemind_Receiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        am.cancel(pi);
    }
    
}
