/*
 * Holds an unchanging snapshot of recording state, created only through two factories. of marks
 * recording as active and stores a progress value and label, while idle marks it inactive and
 * leaves progress at 0 and the label null. Callers should check isRecording before they read the
 * progress fields.
 */
package com.galvonex.meeting.live.busi.ing.bean;

/**
 * description：录制状态
 */
public class RecordingStatus {
    private int progress;
    private String progressText;
    private boolean recording;

    private RecordingStatus() {
        recording = false;
    }

    private RecordingStatus(int progress, String progressText) {
        recording = true;
        this.progress = progress;
        this.progressText = progressText;
    }

    /**
     * 正在录制
     *
     * @param progress     进度
     * @param progressText 进度文本
     * @return {@link RecordingStatus}
     */
    public static RecordingStatus of(int progress, String progressText) {
        return new RecordingStatus(progress, progressText);
    }

    /**
     * 未开始录制
     */
    public static RecordingStatus idle() {
        return new RecordingStatus();
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public boolean isRecording() {
        return recording;
    }
}
