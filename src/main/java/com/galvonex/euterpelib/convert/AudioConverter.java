package com.galvonex.euterpelib.convert;

import java.io.File;

/** Converts one audio file into another format; the result (0 done, -1 failed) goes to the callback. */
public abstract class AudioConverter {

    public interface ConvertCallback {
        void onConvertResult(int result);
    }

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    /** The input holds no audio track that can be decoded. */
    public static final int RESULT_NO_AUDIO = -2;

    protected final String inputPath;
    protected final String outputPath;
    protected final ConvertCallback callback;

    protected AudioConverter(String inputPath, String outputPath, ConvertCallback callback) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.callback = callback;
    }

    /** The input can be read and the output has a place. */
    public boolean canConvert() {
        File in = new File(inputPath);
        return in.isFile() && in.canRead() && outputPath != null && outputPath.length() > 0;
    }

    /** Converts on a background thread and reports the result there. */
    public void convert() {
        new Thread(() -> {
            int result = doConvert();
            if (callback != null) {
                callback.onConvertResult(result);
            }
        }, "audio-convert").start();
    }

    protected abstract int doConvert();
}
