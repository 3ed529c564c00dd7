/*
 * Appends text to the log file at LogConfig.logFilePath through one lazily created instance, built
 * once under double-checked locking on the volatile field. The constructor fills the static queue
 * and executor and starts one background task that blocks on the queue and hands each string to
 * write. write can also be called directly. It holds a static lock while it makes sure the file
 * exists and then opens, appends and closes the file, so calls through write never overlap.
 */
package com.galvonex.i.filelog;

import com.galvonex.common.util.ExecutorFactory;
import com.galvonex.logger.LogConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class FileLogWriter {
    private static final Object lock = new Object();
    private static LinkedBlockingQueue<String> pendingWrites;
    private static ExecutorService executor;
    private static volatile FileLogWriter instance;
    private File mFile;

    private FileLogWriter() {
        pendingWrites = new LinkedBlockingQueue<>();
        executor = ExecutorFactory.createNamedExecutor("WriteFileManger-%d");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // take blocks until a string is queued; an interrupt is only printed, and
                        // the loop goes back to waiting.
                        String line = pendingWrites.take();
                        write(line);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static FileLogWriter getInstance() {
        if (instance == null) {
            synchronized (FileLogWriter.class) {
                if (instance == null) {
                    instance = new FileLogWriter();
                }
            }
        }
        return instance;
    }

    private boolean writeLine(String line) {
        BufferedWriter mBufferedWriter = null;
        FileWriter mFw = null;
        try {
            // The path is read again on every call, and true opens the file in append mode; no
            // line separator is added, so the caller must include it.
            mFw = new FileWriter(LogConfig.logFilePath, true);
            mBufferedWriter = new BufferedWriter(mFw);
            mBufferedWriter.write(line);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered writer flushes the text; a failing close is printed but leaves
            // the result unchanged, which is false only when opening or writing threw.
            if (mBufferedWriter != null)
                try {
                    mBufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (mFw != null)
                try {
                    mFw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return true;
    }

    private boolean ensureFileExists() {
        // The result of createNewFile is not checked, so this returns false only when it throws.
        mFile = new File(LogConfig.logFilePath);
        if(!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public boolean write(String line) {
        synchronized (lock) {
            if(!ensureFileExists()) return false;
            if (!writeLine(line)) return false;
            return true;
        }
    }
}
