package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.galvonex.im.client.IMClient;

/**
 * Keeps the unread counts fresh while it runs: asks the IM client for news once a minute. The home
 * stops it when it goes away, and so does the logout.
 */
public class GetUnreadService extends Service {

    static final long INTERVAL_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            IMClient.getInstance().pollOnce("unread");
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public static void stop(Context context) {
        context.stopService(new Intent(context, GetUnreadService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
