package com.galvonex.engine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.galvonex.context.AppContextHolder;

/**
 * Holds the audio of the one meeting running: a meeting asks for the audio focus for voice
 * communication before it starts (false when another app keeps it) and gives it back when it ends.
 */
public final class MeetingEngineHolder {

    private static final MeetingEngineHolder INSTANCE = new MeetingEngineHolder();

    private AudioFocusRequest focusRequest;
    private boolean holding;

    private MeetingEngineHolder() {
    }

    public static MeetingEngineHolder getInstance() {
        return INSTANCE;
    }

    private AudioManager audioManager() {
        return (AudioManager) AppContextHolder.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /** Takes the audio focus for a call; true when granted (or already held). */
    public synchronized boolean requestFocus() {
        if (holding) {
            return true;
        }
        AudioManager am = audioManager();
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .build();
            result = am.requestAudioFocus(focusRequest);
        } else {
            result = am.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        holding = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return holding;
    }

    /** Gives the audio focus back. */
    public synchronized void release() {
        if (!holding) {
            return;
        }
        AudioManager am = audioManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
            am.abandonAudioFocusRequest(focusRequest);
        } else {
            am.abandonAudioFocus(null);
        }
        holding = false;
    }

    public boolean isHolding() {
        return holding;
    }
}
