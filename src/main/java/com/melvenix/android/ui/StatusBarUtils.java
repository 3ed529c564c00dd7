/*
 * Groups static helpers for the activity status bar and for throttling repeated taps or page
 * launches. The color setters write the window's status bar color only on API 23 and up, then
 * always pass the light-mode choice to StatusBarCompat. The Res variants resolve a color resource
 * first, while setStatusBarColor2 and setFullScreenStatusBar take a color value as is. Height
 * lookups read the platform dimen status_bar_height by name. The tap throttle keeps its last
 * accepted time in a static field shared by every caller, while the launch throttle stores it in
 * an array the caller owns.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import com.galvonex.common.ui.statusbar.StatusBarCompat;
import com.galvonex.logging.Logger;

/**
 * 状态栏与重复点击相关工具
 */
public class StatusBarUtils {

    private static final String TAG = "b";

    /**
     * Time in epoch milliseconds of the last click that isDuplicateClick accepted. It starts at 0,
     * so the first click is always accepted, and it is written only when a click is accepted.
     */
    private static long lastClickTime=0L;

    /**
     * 判断是否重复点击
     */
    public static boolean isDuplicateClick() {
        boolean isDuplicateClick = false;
        long now = System.currentTimeMillis();
        long sInterVal = 900;
        // A click within 900 ms of the last accepted one is rejected and does not move the window.
        // With taps 500 ms apart: 0 is accepted, 500 is rejected, and 1000 is accepted because
        // 1000 - 0 >= 900.
        if (now - lastClickTime < sInterVal) {
            isDuplicateClick = true;
            Logger.w(TAG, "========= DuplicateClick ============"
                    + (now - lastClickTime));
        } else {
            lastClickTime = now;
        }
        return isDuplicateClick;
    }


    /**
     * 按名称获取系统dimen的像素尺寸，找不到时返回0
     *
     * @param resources
     * @param keyName
     */
    public static int getDimenByName(Resources resources, String keyName) {
        // getIdentifier returns 0 when the android package has no dimen of that name, and that
        // case yields 0 instead of a resource lookup.
        int identifier = resources.getIdentifier(keyName, "dimen", "android");
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }

    /**
     * 修改状态栏颜色（6.0及以上），并设置状态栏亮色模式
     *
     * @param activity
     * @param colorId 颜色值
     */
    public static void setStatusBarColor2(Activity activity, int colorId, boolean isBlack) {
        // colorId is used directly as a color value here, not resolved as a resource. Below API 23
        // only the light-mode call takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(colorId);
        }

        setStatusBarLightMode(activity, isBlack);
    }

    public static void setStatusBarLightMode(Activity activity, boolean isBlack) {
        StatusBarCompat.setLightMode(
                activity.getWindow(),
                isBlack);
    }


    /**
     * 是否重复启动页面
     *
     * @param lastClickTimes 上次启动时间
     * @param isSingleStatus 是否开启单页
     */
    public static boolean isDuplicateStart(long[] lastClickTimes, boolean isSingleStatus) {
        boolean isDuplicateStart = false;
        long now = System.currentTimeMillis();
        long sInterVal = 900;
        // The caller keeps lastClickTimes[0] between calls, so each page can throttle on its own,
        // and the array needs at least one element. When isSingleStatus is false, no start counts
        // as a duplicate, but the time is still recorded. Example: last start at 1000 and now 1500
        // with isSingleStatus true gives 500 < 900, a duplicate, and lastClickTimes[0] stays 1000.
        if (isSingleStatus && now - lastClickTimes[0] < sInterVal) {
            isDuplicateStart = true;
        }
        if (!isDuplicateStart) {
            lastClickTimes[0] = now;
        } else {
            Logger.w(TAG, "========= DuplicateStart ========="
                    + (now - lastClickTimes[0]));
        }
        return isDuplicateStart;
    }


    /**
     * 按颜色资源修改状态栏颜色（6.0及以上）
     *
     * @param activity
     * @param colorId
     */
    public static void setStatusBarColorRes(Activity activity, @ColorRes int colorId, boolean isBlack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Activity.getColor turns the resource into a color value. It is reached only on API
            // 23 and up, the level this guard checks.
            activity.getWindow().setStatusBarColor(activity.getColor(colorId));
        }
        setStatusBarLightMode(activity, isBlack);
    }

    /**
     * Both overloads delegate to setStatusBarColorRes; the two-argument form passes true for
     * isBlack.
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int colorId, boolean isBlack) {
        setStatusBarColorRes(activity, colorId, isBlack);
    }

    public static void setStatusBarColor(Activity activity, @ColorRes int colorId) {
        setStatusBarColorRes(activity, colorId, true);
    }

    public static void setStatusBarColorResLight(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(activity.getColor(colorId));
        }
        setStatusBarLightMode(activity, true);
    }


    /**
     * 内容延伸到状态栏下，并设置状态栏颜色
     *
     * @param activity
     */
    public static void setFullScreenStatusBar(Activity activity, int colorId, boolean isBlack) {
        setFullScreenBar(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(colorId);
        }
        setStatusBarLightMode(activity, isBlack);
    }

    /**
     * 让布局延伸到状态栏下
     *
     * @param activity
     */
    public static void setFullScreenBar(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs in the layout-fullscreen flag so that flags already set on the decor view are
            // kept. Below API 23 nothing changes.
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
    }

    public static void setStatusBarPadding(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup contentLayout = activity.findViewById(android.R.id.content);
            // Sets the content view's top padding to the status bar height and its left, right and
            // bottom padding to 0, replacing any padding it had.
            contentLayout.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
    }



    /**
     * 设置半透明导航栏，4.4及以上返回true
     *
     * @param activity
     */
    public static boolean setTranslucentStatus(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            return true;
        }
        return false;
    }


    /**
     * 直接获取status bar的高度
     *
     * @param activity
     */
    public static int getStatusBarHeight(Activity activity) {
        return getDimenByName(activity.getResources(), "status_bar_height");
    }

    /**
     * Same lookup as getStatusBarHeight, but it accepts any Context.
     */
    public static int getStatusHeight(Context context) {
        return getDimenByName(context.getResources(), "status_bar_height");
    }
}
