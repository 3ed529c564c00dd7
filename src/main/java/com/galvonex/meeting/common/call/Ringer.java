/*
 * Starts and stops the vibration part of an incoming call alert and notifies the registered toggle
 * listener of each change. startRing decides whether to vibrate from the ringer mode; in normal
 * mode it reads vendor-specific system settings or the ringer vibrate setting. A started flag
 * makes repeated starts no-ops until stopRing resets it.
 */
package com.galvonex.meeting.common.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.galvonex.common.util.AppEnvironment;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

class Ringer {
    private static final String TAG = "a";
    private Context context;
    private Vibrator vibrator;
    private AudioManager audioManager;

    /**
     * Set in finally blocks, so a start that throws still counts as started, and later starts are
     * ignored until stopRing.
     */
    private boolean started = false;

    Ringer(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @SuppressLint("MissingPermission")
    void startRing() {
        if (started) {
            return;
        }
        try {
            // The toggle listener is told true before the vibration decision is made, whether or
            // not vibration follows.
            MeetingCallbackRegistry.getInstance().getToggleListener().onToggle(true);
            boolean enableVibrator;
            // Without an AudioManager the ringer mode is unknown, so vibration is enabled by
            // default.
            if (audioManager == null) {
                enableVibrator = true;
                Logger.d(TAG, "startRing: audioManager == null");
            } else {

                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    Logger.d(TAG, "startRing: RINGER_MODE_NORMAL");
                    if (AppEnvironment.isXiaomi()) {
                        // On these devices the vendor's own setting decides; a missing setting
                        // reads as 0, which disables vibration.
                        int value = Settings.System.getInt(context.getApplicationContext().getContentResolver(), "vibrate_in_normal", 0);
                        enableVibrator = (value == 1);
                        Logger.d(TAG, "startRing: isXiaomi = " + enableVibrator);
                    } else if (AppEnvironment.isSmartisan()) {
                        int value = Settings.Global.getInt(context.getApplicationContext().getContentResolver(), "telephony_vibration_enabled", 0);
                        enableVibrator = (value == 1);
                        Logger.d(TAG, "startRing: isSmartisan = " + enableVibrator);
                    } else {
                        try {
                            // Uses the ringer vibrate setting; if reading it throws, vibration
                            // falls back to enabled.
                            enableVibrator = audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) == AudioManager.VIBRATE_SETTING_ON;
                            Logger.d(TAG, "startRing: AudioManager.VIBRATE_SETTING_ON = " + enableVibrator + " | " + audioManager.getVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                            enableVibrator = true;
                            Logger.d(TAG, "startRing: VIBRATE_SETTING_ON Exception");
                        }
                    }
                } else {
                    // Outside normal mode, vibration happens only in vibrate mode, so silent mode
                    // gives none.
                    enableVibrator = audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
                    Logger.d(TAG, "startRing: RINGER_MODE_VIBRATE = " + enableVibrator);
                }
            }
            Logger.d(TAG, "startRing: enableVibrator = " + enableVibrator);
            if (enableVibrator && vibrator.hasVibrator()) {
                // Alternates 200 ms pauses and 200 ms vibrations; repeat index 1 loops from the
                // second entry until cancel is called.
                vibrator.vibrate(new long[]{200, 200, 200, 200, 200, 200}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            started = true;
        }

    }

    @SuppressLint("MissingPermission")
    void stopRing() {
        try {
            // Tells the listener false and cancels any vibration, even if startRing never ran.
            MeetingCallbackRegistry.getInstance().getToggleListener().onToggle(false);
            if (vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            started = false;
        }

    }
}
