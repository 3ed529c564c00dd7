package com.galvonex.logging;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.galvonex.config.EnvConfig;
import com.galvonex.context.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Collects the lines that go to the log file (file logs, warnings, errors and structured reports)
 * and appends them to today's file of this process: {internal log dir}/{process}/yzj_{prefix}_{date}.xlog.
 * Lines are buffered and written by one background thread; appenderFlush writes what is pending.
 */
public final class ReportManager {

    private static final int FLUSH_THRESHOLD = 32;
    private static volatile ReportManager instance;

    private final List<String> pending = new ArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "log-appender");
        t.setDaemon(true);
        return t;
    });
    private String userInfo = "";

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /** Remembers who is logged in; it heads the next lines written to the file. */
    public void reportUser(String userId, String eid, String deviceId) {
        userInfo = "userId=" + userId + " eid=" + eid + " deviceId=" + deviceId;
        appendLine("I", "ReportManager", "user " + userInfo);
    }

    /** A free-text line of the report channel. */
    public void log(String msg) {
        appendLine("I", "report", msg);
    }

    /** A structured entry; the level is written with it (100 = statistics). */
    public void report(String type, LogEntry entry, int level) {
        if (entry == null) {
            return;
        }
        appendLine("R", entry.getSource(), "[" + type + "][" + level + "] " + entry.getMessage());
    }

    void appendLine(String level, String tag, String msg) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + ' ' + level + '/' + tag + ": " + msg;
        boolean flush;
        synchronized (pending) {
            pending.add(line);
            flush = pending.size() >= FLUSH_THRESHOLD;
        }
        if (flush) {
            appenderFlush(false);
        }
    }

    /**
     * Writes the pending lines to today's file; with sync = true the call returns only after they
     * are on disk (the log upload does so before zipping).
     */
    public void appenderFlush(boolean sync) {
        if (sync) {
            writePending();
        } else {
            writer.execute(this::writePending);
        }
    }

    private void writePending() {
        List<String> lines;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        File file = currentFile();
        if (file == null) {
            return;
        }
        synchronized (this) {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return;
            }
            try (Writer w = new FileWriter(file, true)) {
                for (String line : lines) {
                    w.write(line);
                    w.write('\n');
                }
            } catch (IOException ignored) {
                // Logging must never break the caller.
            }
        }
    }

    /** Today's log file of this process, or null before the application context is known. */
    public File currentFile() {
        Context context = AppContextHolder.getAppContext();
        if (context == null) {
            return null;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(LogPathHelper.getInternalLogDir(context) + processName(context),
                "yzj_" + EnvConfig.getLogNamePrefix() + "_" + date + ".xlog");
    }

    /** This process's name (its folder of day files); the package name for the main process. */
    private static String processName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
