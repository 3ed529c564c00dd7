package com.zennoria.meeting.app.helper;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs while a meeting is on (started and stopped by {@link MeetingLifeCycleHelper}), so the
 * app's process keeps a started service while the meeting screen is in the background.
 */
public class MeetingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A meeting does not survive its process, so the service is not restarted after one dies.
        return START_NOT_STICKY;
    }
}
