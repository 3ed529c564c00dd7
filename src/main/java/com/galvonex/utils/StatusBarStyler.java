/*
 * Collects status and navigation bar settings on an instance and writes them to an activity's
 * window in apply. Fields left at -1 or null are not touched, so apply changes only what was set.
 * It merges the requested layout and visibility flags into the window's current ones. It then asks
 * vendor and standard APIs for dark status icons where isDarkIconSupported allows, or darkens the
 * status colour otherwise, and sets the bar colours. The static enabled switch and the SDK check
 * can skip everything, and vendor detection launches a getprop process on each check.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatusBarStyler{
    
    //全局开关
    public static boolean enabled = true;
    
    /**
     * When true, apply does nothing below API 21.
     */
    private boolean checkSdkVersion = true;
    /**
     * Layout mode 0, 1 or 2; -1 leaves the layout flags as the window has them.
     */
    private int statusBarVisibility = -1;
    /**
     * Show or hide mode 0, 1 or 2 for both bars; -1 leaves their visibility flags untouched.
     */
    private int navigationBarVisibility = -1;
    
    /**
     * Boxed so that null means not set, in which case icon colour and the status colour pass
     * through unchanged.
     */
    private Boolean darkIcon = null;
    private Integer statusColor = null;
    private Integer navigationColor = null;
    
    private void applyFlags(Activity activity,Window window){
        // Starts from the window's current flags so bits this class does not manage are kept.
        int originalVisibility = window.getDecorView().getSystemUiVisibility();
        int systemUiVisibility = originalVisibility;
        Integer statusColor = this.statusColor;
        // 布局控制Flags
        if(statusBarVisibility != -1){
            // 保持布局稳定
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            
            // A value other than 0, 1 or 2 still adds LAYOUT_STABLE but changes neither layout
            // bit.
            switch(statusBarVisibility){
                case 0:
                    // 布局不延伸到状态栏和导航栏下
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 1:
                    // 布局延伸到状态栏下
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
                case 2:
                    // 布局延伸到状态栏和导航栏下
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                    break;
            }
        }
        
        // 状态栏及导航栏显示控制Flags
        if(navigationBarVisibility != -1){
            // 保持布局稳定
            systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            
            switch(navigationBarVisibility){
                case 0:
                    // 显示状态栏和导航栏
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                // IMMERSIVE_STICKY goes with the hide flags so hidden bars reappear only
                // temporarily after a swipe; mode 0 clears it with them.
                case 1:
                    // 隐藏状态栏, 显示导航栏
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
                case 2:
                    // 隐藏状态栏和导航栏
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    break;
            }
        }
        
        // 状态栏文字及图标颜色控制Flags(黑白)
        if(darkIcon != null){
            // When isMiuiOs() is true a vendor window flag is set, and when isFlymeOs() is true an
            // Activity method is called by reflection; the standard LIGHT_STATUS_BAR bit is set or
            // cleared in every supported case, and a failing vendor call is printed without
            // stopping the rest.
            if(isDarkIconSupported()){
                if(isMiuiOs()){
                    setMiuiDarkIcon(window, darkIcon);
                }
                if(isFlymeOs()){
                    Method setStatusBarDarkIcon = null;
                    try{
                        setStatusBarDarkIcon = Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
                    }catch(NoSuchMethodException e){
                        e.printStackTrace();
                    }
                    if(setStatusBarDarkIcon != null){
                        try{
                            setStatusBarDarkIcon.invoke(activity, darkIcon);
                        }catch(IllegalAccessException e){
                            e.printStackTrace();
                        }catch(InvocationTargetException e){
                            e.printStackTrace();
                        }
                    }
                }
                if(darkIcon){
                    systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }else{
                    systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
            }else{
                // The darkened value is used for this apply() only; the stored colour stays as
                // set.
                if(darkIcon && statusColor != null){
                    // 对于不支持深色图标的系统，改为加深状态栏颜色
                    statusColor = darkenColor(statusColor);
                }
            }
        }
        // 如果系统UI标志设置与原来的不同, 则重新设置
        if(systemUiVisibility != originalVisibility){
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        }
        
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let the
        // window draw the colours set below.
        if(statusColor != null || navigationColor != null){
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            if(statusColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setStatusBarColor(statusColor);
            }
            // 设置导航栏颜色
            if(navigationColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                window.setNavigationBarColor(navigationColor);
            }
        }
        
    }
    
    /**
     * Order matters: a system where isMiuiOs() is true is judged by its version alone, even on API
     * 23 and later.
     */
    private static boolean isDarkIconSupported(){
        if(isMiuiOs()){
            return isMiuiV6OrLater();
        }
        if(isFlymeOs()){
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    
    private static boolean isFlymeOs(){
        String version = getSystemProperty("ro.build.display.id");
        return !TextUtils.isEmpty(version) && version.contains("Flyme");
    }
    
    private static boolean isMiuiV6OrLater(){
        String versionName = getSystemProperty("ro.miui.ui.version.name");
        if(TextUtils.isEmpty(versionName)){
            return false;
        }
        Pattern pattern = Pattern.compile("[vV]\\d+");
        Matcher matcher = pattern.matcher(versionName);
        // A name not of the form V plus digits counts as supported; "V12" parses to 12 and passes,
        // "V5" fails, and digits too long for an int count as supported.
        if(!matcher.matches()){
            return true;
        }
        try{
            return extractVersion(versionName) >= 6;
        }catch(NumberFormatException e){
            e.printStackTrace();
            return true;
        }
    }
    
    private static boolean isMiuiOs(){
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }
    
    /**
     * Reads the flag value from the vendor LayoutParams class and calls setExtraFlags(value, mask)
     * with that flag as mask, so only that bit is set or cleared; any reflection failure is
     * printed and leaves the icons as they were.
     */
    private static void setMiuiDarkIcon(Window window,boolean darkIcon){
        Class<? extends Window> clazz = window.getClass();
        try{
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags",int.class,int.class);
            extraFlagField.invoke(window,darkIcon ? darkFlag : 0,darkFlag);
        }catch(NoSuchMethodException e){
            e.printStackTrace();
        }catch(ClassNotFoundException e){
            e.printStackTrace();
        }catch(NoSuchFieldException e){
            e.printStackTrace();
        }catch(IllegalAccessException e){
            e.printStackTrace();
        }catch(IllegalArgumentException e){
            e.printStackTrace();
        }catch(InvocationTargetException e){
            e.printStackTrace();
        }
    }
    
    /**
     * 判断布局是否延伸到状态栏下
     */
    
    public static boolean isFullScreen(Activity activity){
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
               && (activity.getWindow().getDecorView().getSystemUiVisibility()
                   & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }
    
    private static String getSystemProperty(String propName){
        String line;
        BufferedReader input = null;
        Process p = null;
        try{
            // Returns the first line getprop prints; an IOException gives "", and the reader and
            // process are released in finally on both paths.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()),
                                       1024);
            line = input.readLine();
            return line;
        }catch(IOException ex){
            ex.printStackTrace();
            return "";
        }finally{
            if(input != null){
                try{
                    input.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
            if(p != null){
                p.destroy();
            }
        }
    }
    
    private static int extractVersion(String versionString){
        // Drops the leading letter, so "V12" gives 12; the caller checks the format before
        // calling.
        return Integer.parseInt(versionString.substring(1));
    }
    
    /**
     * 将某个颜色加深
     *
     * @param color 原色
     * @return 颜色
     */
    private static int darkenColor(int color){
        
        // A fully transparent colour becomes a fixed translucent black; an opaque one loses 64 per
        // channel, floored at 0, so 0xFF3366CC becomes rgb(0, 38, 140); any other alpha is
        // returned unchanged.
        int alpha = Color.alpha(color);
        if(alpha == 0){
            return Color.parseColor("#40000000");
        }
        if(alpha == 255){
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            
            // 各通道减去固定值, 最小为0
            int mask = 64;
            red -= mask;
            red = red > 0 ? red : 0;
            green -= mask;
            green = green > 0 ? green : 0;
            blue -= mask;
            blue = blue > 0 ? blue : 0;
            
            return Color.rgb(red,green,blue);
        }
        return color;
    }

    /**
     * Apply flags on the activity by the specific configurations.
     *
     * @param activity The Activity.
     */
    public void apply(@NonNull Activity activity){
        // && binds tighter than ||, so the global switch is tested first and the SDK test counts
        // only while checkSdkVersion is true.
        if(!enabled || checkSdkVersion && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        applyFlags(activity,activity.getWindow());
    }
    
    /**
     * Set icon and text to be displayed in dark color.
     *
     * @param darkIcon true: set dark icon and text for statusbar; <p> false:
     *                 set light icon and text for statusbar.
     */
    public void setDarkIcon(boolean darkIcon){
        this.darkIcon = darkIcon;
    }
    
    /**
     * The flags are appliable only when the version SDK_INT is at least
     * LOLLIPOP.
     *
     * @param checkSdkVersion True is default, false will apply ignoring version checking.
     */
    public void setCheckSdkVersion(boolean checkSdkVersion){
        this.checkSdkVersion = checkSdkVersion;
    }

    /**
     * Set the layout mode of StatusBar.
     *
     * @param statusBarVisibility 0, 1 or 2; -1 leaves the layout flags unchanged.
     */
    public void setStatusBarVisibility(int statusBarVisibility){
        this.statusBarVisibility = statusBarVisibility;
    }
    
    /**
     * Immersive: the layout extends under a transparent status bar (layout mode 1, colour 0);
     * false puts the layout back below the bar (mode 0).
     */
    public void setImmersive(boolean immersive){
        // Turning immersive off sets mode 0 but keeps the stored status colour, including the
        // transparent 0 from an earlier true.
        statusBarVisibility = immersive ? 1 : 0;
        if(immersive){
            statusColor = 0;
        }
    }

    /**
     * Set color of the StatusBar.
     *
     * @param color a color value in form 0xAARRGGBB.
     */
    public void setStatusBarColor(int color){
        statusColor = color;
    }
    
    /**
     * Set the visibility of StatusBar and NavigationBar.
     *
     * @param navigationBarVisibility 0, 1 or 2; -1 leaves the visibility flags unchanged.
     */
    public void setNavigationBarVisibility(int navigationBarVisibility){
        this.navigationBarVisibility = navigationBarVisibility;
    }
    
}
