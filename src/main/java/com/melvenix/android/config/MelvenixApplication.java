package com.melvenix.android.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;

import com.dornemex.eas.eclite.commons.IntentUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.location.LocationEngineKeeper;
import com.galvonex.location.LocationStatusLogger;
import com.galvonex.im.client.IMClient;
import com.galvonex.meeting.bootstrap.MeetingBootstrap;
import com.galvonex.telephone_rec.TelephonePermissionHelper;
import com.melvenix.android.event.PhoneCallTask;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.EventBusHelper;
import com.squareup.otto.Subscribe;
import android.os.SystemClock;

/**
 * The app's Application: holds the process-wide context, the current activity and the main
 * handler, and runs the start-up work of the parts in the main process.
 */
public class MelvenixApplication extends Application {

    private static MelvenixApplication instance;

    /** Handler of the main thread, shared by the screens. */
    public static Handler mainHandler;

    /** True while the user is in the default (company) network rather than a public one. */
    public static boolean isDefaultNetwork = true;

    private static String processName;

    private Activity currentActivity;

    private static final HeartbeatMonitor heartbeatMonitor = new HeartbeatMonitor();

    /** The app's heartbeat: one tick a minute from the start of the process. */
    public static class HeartbeatMonitor {
        private static final long INTERVAL_MS = 60 * 1000L;
        private final long start = SystemClock.elapsedRealtime();

        /** Heartbeats since the process started. */
        public long getTick() {
            return (SystemClock.elapsedRealtime() - start) / INTERVAL_MS;
        }
    }

    public static HeartbeatMonitor getHeartbeatMonitor() {
        return heartbeatMonitor;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        DeviceUtils.setContext(this);
        useServer(EnvConfig.getServerUrl());
        if (isMainProcess()) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
            MeetingBootstrap.init(this);
            IMClient.getInstance().init(this);
            TelephonePermissionHelper.init(this);
            LocationStatusLogger.setCallback(new LocationEngineKeeper(this));
            EventBusHelper.register(this);
        }
    }

    /**
     * The addresses the app builds (web pages, invitations, the IM link) name the server of the address setting, as
     * switchEnv would give them from the manifest: AppConfig.host its address, AppConfig.ip its host and port (the
     * code puts "http://" before it). The open endpoint, unless switchEnv set one, is the setting too (EmpClient).
     */
    public static void useServer(String url) {
        AppConfig.host = url;
        AppConfig.ip = Uri.parse(url).getEncodedAuthority();
    }

    /** A call that a page asks for (the person page's phone item): the phone's dialler opens on the number. */
    @Subscribe
    public void onPhoneCall(PhoneCallTask task) {
        IntentUtils.dialUp(task.activity, task.number);
    }

    public static MelvenixApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getProcessName() {
        if (processName == null) {
            ActivityManager am = (ActivityManager) instance.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null && am.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
            if (processName == null) {
                processName = instance.getPackageName();
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        return instance.getPackageName().equals(getProcessName());
    }

    /**
     * The app's object graph, which a lifecycle tracker leaves as a screen goes. The app keeps no
     * graph beside itself, so it is the application.
     */
    public MelvenixApplication getComponent() {
        return this;
    }

    /** A tracker leaving the graph: nothing in it holds a tracker, so nothing is let go. */
    public void detach(Application.ActivityLifecycleCallbacks tracker) {
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * Turns the screen on and keeps it on (a pushed message shown over the lock screen, a voice
     * message playing); at most ten minutes, or until releaseWakeLock.
     */
    @SuppressWarnings("deprecation")
    public synchronized void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "melvenix:screen");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10 * 60 * 1000L);
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
