package com.galvonex.logger;

import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.LogPathHelper;

/**
 * Where FileLogWriter appends its lines; may be pointed elsewhere, a change takes effect on the
 * next line. Defaults to "file.log" in the internal log folder.
 */
public final class LogConfig {

    public static String logFilePath = AppContextHolder.getAppContext() == null ? "file.log"
            : LogPathHelper.getInternalLogDir(AppContextHolder.getAppContext()) + "file.log";

    private LogConfig() {
    }
}
