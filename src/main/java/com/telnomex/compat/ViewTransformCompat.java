/*
 * Lets callers scale and translate a View with one call, whatever the platform level.
 * AnimatorProxy.NEEDS_PROXY is read again on every call, and there is no cached state. The direct
 * path delegates to the nested ViewPropertyImpl, which calls the View's own property methods. The
 * proxy path wraps the view each time it is called. The getter and the setters take the same
 * branch, so values read back come from the same mechanism that wrote them.
 */
package com.telnomex.compat;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Static facade over View transform properties; every call goes either through the
 * AnimatorProxy wrapper or straight to the View, depending on AnimatorProxy.NEEDS_PROXY.
 */
public final class ViewTransformCompat {

    /**
     * Keeps the direct View property calls in their own nested class, apart from the proxy branch,
     * and only the direct path reaches it.
     */
    private static final class ViewPropertyImpl {
        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setScaleX(View view, float v) {
            view.setScaleX(v);
        }

        static void setScaleY(View view, float v) {
            view.setScaleY(v);
        }

        static void setTranslationX(View view, float v) {
            view.setTranslationX(v);
        }

        static void setTranslationY(View view, float v) {
            view.setTranslationY(v);
        }
    }


    /**
     * @return View在Y方向上的偏移量
     * @see View#getTranslationY()
     */
    public static float getTranslationY(View view) {
        // When the proxy is needed, the value is read from the wrapper's own stored translation
        // rather than from the View.
        if (AnimatorProxy.NEEDS_PROXY) {
            return AnimatorProxy.wrap(view).getTranslationY();
        } else {
            return ViewPropertyImpl.getTranslationY(view);
        }
    }

    /**
     * 设置View的X方向大小
     *
     * @see View#setScaleX(float)
     */
    public static void setScaleX(View view, float value) {
        // Each setter uses the same flag check as the getter, so a scale set through the proxy is
        // never read back from the View directly.
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setScaleX(value);
        } else {
            ViewPropertyImpl.setScaleX(view, value);
        }
    }

    /**
     * 设置View的Y方向大小
     *
     * @see View#setScaleY(float)
     */
    public static void setScaleY(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setScaleY(value);
        } else {
            ViewPropertyImpl.setScaleY(view, value);
        }
    }

    /**
     * 设置View在X方向的偏移量
     *
     * @see View#setTranslationX(float)
     */
    public static void setTranslationX(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            //use Helper
            AnimatorProxy.wrap(view).setTranslationX(value);
        } else {
            //use View
            ViewPropertyImpl.setTranslationX(view, value);
        }
    }

    /**
     * 设置View在Y方向上的偏移量
     *
     * @see View#setTranslationY(float)
     */
    public static void setTranslationY(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            //use Helper
            AnimatorProxy.wrap(view).setTranslationY(value);
        } else {
            //use View
            ViewPropertyImpl.setTranslationY(view, value);
        }
    }
}
