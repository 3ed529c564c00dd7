package com.galvonex.common.util;

import android.app.Application;
import android.content.Context;

import com.galvonex.context.AppContextHolder;

/**
 * The application context for code without one; the same application AppContextHolder holds.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Application getInstance() {
        return AppContextHolder.getApplication();
    }

    public static Application getApplication() {
        return AppContextHolder.getApplication();
    }

    public static Context getContext() {
        return AppContextHolder.getApplication();
    }

    public static Context getAppContext() {
        return AppContextHolder.getApplication();
    }
}
