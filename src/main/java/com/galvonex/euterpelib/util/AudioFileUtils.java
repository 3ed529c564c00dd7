package com.galvonex.euterpelib.util;

import java.io.File;

/** Files of the audio tools. */
public final class AudioFileUtils {

    private AudioFileUtils() {
    }

    public static boolean deleteFile(String dir, String name) {
        File file = new File(dir, name);
        return file.exists() && file.delete();
    }
}
