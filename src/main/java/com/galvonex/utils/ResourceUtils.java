package com.galvonex.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.galvonex.context.AppContextHolder;

/**
 * Drawables looked up by resource name, and the few display flags the home screen and the chat
 * bottom bar record (kept in the "resource_flags" preferences, under the names the callers use).
 */
public final class ResourceUtils {

    private static final String PREFS = "resource_flags";

    private ResourceUtils() {
    }

    /** The app's drawable of that name; throws Resources.NotFoundException when there is none. */
    public static Drawable getDrawable(String name) {
        Context context = AppContextHolder.getApplication();
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException("No drawable named " + name);
        }
        return ContextCompat.getDrawable(context, id);
    }

    public static void applyFlagA(boolean flag) {
        prefs().edit().putBoolean("flagA", flag).apply();
    }

    public static void applyFlagsB(boolean first, boolean second) {
        prefs().edit().putBoolean("flagsB.0", first).putBoolean("flagsB.1", second).apply();
    }

    public static void updateMoreTip(boolean first, boolean second) {
        prefs().edit().putBoolean("moreTip.0", first).putBoolean("moreTip.1", second).apply();
    }

    private static android.content.SharedPreferences prefs() {
        return AppContextHolder.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
