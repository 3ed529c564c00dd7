/*
 * Watches the system auto-rotate setting and reports its current value to the subclass whenever it
 * changes. register and unregister are guarded by a flag, so repeated calls do nothing extra and
 * the observer is not registered twice. The single-argument constructor delivers callbacks on the
 * main thread.
 */
package com.galvonex.meeting.live.busi.ing.callback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.galvonex.meeting.av.util.RotationUtils;

/**
 * description：自动旋转开关监听
 */
public abstract class RotationObserver extends ContentObserver {

    private ContentResolver contentResolver;
    private boolean registered;
    private Context context;

    public RotationObserver(Context context) {
        this(new Handler(Looper.getMainLooper()), context);
    }

    public RotationObserver(Handler handler, Context context) {
        super(handler);
        this.contentResolver = context.getContentResolver();
        this.context = context;
    }

    public void register() {
        if (registered) {
            return;
        }

        // Observes only this exact setting URI, not the URIs below it.
        contentResolver.registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, this);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            contentResolver.unregisterContentObserver(this);
            registered = false;
        }
    }

    public abstract void onRotationChanged(boolean rotation);

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // The value is read again from settings instead of being inferred from selfChange, so the
        // callback carries the value read at callback time.
        boolean rotation = RotationUtils.isAutoRotateEnabled(context);
        onRotationChanged(rotation);
    }
}
