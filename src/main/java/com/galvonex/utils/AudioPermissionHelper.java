package com.galvonex.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Whether the app may record sound on systems that grant permissions at install time (before
 * Android 6), where only trying the microphone tells: a recorder that cannot start means no.
 */
public final class AudioPermissionHelper {

    public interface Callback {
        void onChecked(boolean isGranted);
    }

    private static final int SAMPLE_RATE = 8000;

    private AudioPermissionHelper() {
    }

    /** Tries the microphone in the background; the callback runs on the main thread. */
    public static void checkRecordPermission(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean granted = canRecord();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChecked(granted);
                    }
                });
            }
        }, "audio-permission-check").start();
    }

    private static boolean canRecord() {
        int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            if (recording) {
                // A denied microphone records nothing: the first read gives no samples.
                short[] buffer = new short[size / 2];
                recording = record.read(buffer, 0, buffer.length) > 0;
            }
            record.stop();
            return recording;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
