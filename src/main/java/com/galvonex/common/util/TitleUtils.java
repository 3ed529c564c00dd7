package com.galvonex.common.util;

import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.LogPathHelper;

/**
 * The folder the meeting SDKs write their log files to (the app's external log folder, ending
 * with a separator), as the audio meeting's title provider hands it on.
 */
public final class TitleUtils {

    private TitleUtils() {
    }

    public static String getTitle() {
        return LogPathHelper.getExternalLogDir(AppContextHolder.getApplication());
    }
}
