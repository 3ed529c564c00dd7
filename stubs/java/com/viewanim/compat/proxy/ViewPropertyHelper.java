// Stand-in for the view animation compat library (com.viewanim.compat, not served by any
// registry): on systems before API 11 views had no translation/scale properties and needed a
// proxy; since then (every system this app runs on) the proxy passes them to the view itself.
package com.viewanim.compat.proxy;

import android.os.Build;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class ViewPropertyHelper {

    public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private static final Map<View, ViewPropertyHelper> PROXIES = new WeakHashMap<>();

    private final View view;

    private ViewPropertyHelper(View view) {
        this.view = view;
    }

    /** The one helper of this view. */
    public static synchronized ViewPropertyHelper wrap(View view) {
        ViewPropertyHelper helper = PROXIES.get(view);
        if (helper == null) {
            helper = new ViewPropertyHelper(view);
            PROXIES.put(view, helper);
        }
        return helper;
    }

    public float getTranslationY() {
        return view.getTranslationY();
    }

    public void setTranslationX(float value) {
        view.setTranslationX(value);
    }

    public void setTranslationY(float value) {
        view.setTranslationY(value);
    }

    public void setScaleX(float value) {
        view.setScaleX(value);
    }

    public void setScaleY(float value) {
        view.setScaleY(value);
    }
}
