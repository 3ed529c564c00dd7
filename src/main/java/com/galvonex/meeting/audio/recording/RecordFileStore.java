/*
 * Stores meeting audio recordings in a per-user folder under the root path from
 * MeetingAudioRegistry's file actions. startRecording picks a free file path in that folder, tells
 * the RTC engine to record into it, and then queues a background sweep. The sweep deletes files
 * older than seven days anywhere under the root, so every user's folder is covered, not just the
 * current one. toFileName turns a stored name back into a short name by cutting it at the last
 * double underscore.
 */
package com.galvonex.meeting.audio.recording;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.utils.AsyncTaskUtils;

import io.agora.rtc.RtcEngine;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

/**
 * 录音文件存储管理
 */

public class RecordFileStore {
    /**
     * 保留时间
     */
    private static final Long CACHE_MAX_AGE_MS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * 开始录音，并清理过期录音文件
     *
     * @param name     文件名中 "__" 之后的部分
     * @param fileName 文件名前缀
     * @param time     用于生成文件名的时间
     * @return 文件名未因重名追加序号时为 true，否则 false
     */
    public static boolean startRecording(RtcEngine agoraEngine, String name, String fileName, long time) {
        String name1 = "__" + name + ".aac";
        // The timestamp uses the yyMMddHHmm pattern, so two starts in the same minute produce the
        // same name. When prefix + timestamp + __team.aac already exists, uniquePath tries (2),
        // then (3), and so on before the __team.aac part until it finds a free path.
        String finalFileName = uniquePath(getRecordDir() + fileName + DateFormatUtils.format(time, "yyMMddHHmm"), 1, name1);
        agoraEngine.startAudioRecording(finalFileName, 2);
        clearExpired();
        // True only when uniquePath stopped at index 1, because only indexes above 1 put a closing
        // bracket right before the name part.
        return !finalFileName.endsWith(")" + name1);
    }

    private static String uniquePath(String base, int idx, String name) {
        String suffix = idx == 1 ? "" : "(" + idx + ")";
        File file = new File(base + suffix + name);
        if (file.exists()) {
            return uniquePath(base, idx + 1, name);
        }
        return file.getPath();
    }

    /**
     * Only plain files are deleted; directories are walked but kept, even when they end up empty.
     */
    private static void deleteOlderThan(File fileOrDirectory, long threshold) {
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteOlderThan(child, threshold);
            }
        } else if (fileOrDirectory.lastModified() < threshold) {
            FileUtils2.deleteFile(fileOrDirectory);
        }
    }

    public static File[] listRecordings() {
        File recordDir = new File(getRecordDir());
        if (!recordDir.exists() || !recordDir.isDirectory()) {
            return new File[0];
        }
        return recordDir.listFiles();
    }

    public static void clearExpired() {
        long fileThreshold = System.currentTimeMillis() - CACHE_MAX_AGE_MS;
        cleanupBefore(fileThreshold);
    }

    private static String getRecordDir() {
        File file = new File(MeetingAudioRegistry.getInstance().getFileActions().getActionLabel(), Me.get().getUserId());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    public static void cleanupBefore(long threshold) {
        AsyncTaskUtils.runInBackground(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                deleteOlderThan(new File(MeetingAudioRegistry.getInstance().getFileActions().getActionLabel()), threshold);
                emitter.onComplete();
            }
        });
    }

    /**
     * A stored rec__team.aac becomes rec.aac, and a name without a double underscore is returned
     * unchanged.
     */
    public static String toFileName(String name) {
        int index = name.lastIndexOf("__");
        if (index < 0) {
            return name;
        }
        return name.substring(0, index) + ".aac";
    }
}
