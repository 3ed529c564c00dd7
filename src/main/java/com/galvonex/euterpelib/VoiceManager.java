package com.galvonex.euterpelib;

import android.content.Context;
import android.media.MediaRecorder;

import com.galvonex.euterpelib.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a voice message from the microphone as an AMR file. Mode {@link #MODE_RECORD} records
 * only; {@link #MODE_RECORD_AND_RECOGNIZE} asks for the speech to be turned into text as well,
 * which needs a speech engine: this build has none, so no text is recognized and the recording is
 * reported as without valid text.
 */
public class VoiceManager {

    public static final int MODE_RECORD = 3;
    public static final int MODE_RECORD_AND_RECOGNIZE = 4;

    private static final int LEVELS = 6;

    private MediaRecorder recorder;
    private File file;
    private VoiceRecordListener listener;

    public VoiceManager(Context context) {
    }

    /** Starts recording into a new file of the folder. */
    public void startRecord(int mode, VoiceRecordListener listener, String dir) throws IOException {
        stop(false);
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        this.listener = listener;
        file = new File(folder, UUID.randomUUID().toString().replace("-", "") + ".amr");
        MediaRecorder mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(file.getAbsolutePath());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            mediaRecorder.release();
            file.delete();
            file = null;
            throw e;
        }
        recorder = mediaRecorder;
        LogUtils.log("record start mode = " + mode + " file = " + file.getName());
    }

    /** The loudness of the voice now, from 1 (silent) to 6; 1 when not recording. */
    public int getVolumeLevel() {
        if (recorder == null) {
            return 1;
        }
        int amplitude;
        try {
            amplitude = recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 1;
        }
        return 1 + Math.min(LEVELS - 1, amplitude * LEVELS / 32768);
    }

    /**
     * Stops recording. A kept recording is handed to the listener; otherwise its file is deleted.
     */
    public void stop(boolean keepRecord) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the file holds nothing.
            keepRecord = false;
        } finally {
            recorder.release();
            recorder = null;
        }
        File recorded = file;
        file = null;
        if (keepRecord && recorded != null) {
            if (listener != null) {
                listener.onRecordFinished(recorded.getName(), false, 0);
            }
        } else if (recorded != null) {
            recorded.delete();
        }
        LogUtils.log("record stop keep = " + keepRecord);
    }

    /** Ends all the manager does (as the screen goes): a recording under way is kept or dropped. */
    public void stopPlay(boolean keepRecord) {
        stop(keepRecord);
    }
}
