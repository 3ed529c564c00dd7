/*
 * Sets the app icon's unread badge count and places home-screen shortcuts. updateBadgeCount sends
 * every badge update through one synchronized path. That path picks vendor-specific channels by
 * device checks and then hands the count to ShortcutBadger, whose badger list registerBadger
 * extends by reflection. addNameCardShortcut and addCheckinShortcut each build a launch intent and
 * broadcast a removal of any shortcut with the same name and intent. They then install a new one,
 * either through the pinned-shortcut API or through the legacy launcher broadcast.
 */
package com.galvonex.utils;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DeviceUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.receiver.DAttendShortcutReceiver;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.erp.launcher.LauncherAliasManager;
import com.galvonex.erp.model.symbol.ErpSymbols;
import com.galvonex.sandbox.auth.ISandbox;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public final class AppUtils {
    
    /**
     * Synchronized on the class, so concurrent callers apply their counts one at a time and the
     * last caller's count is the last one sent to every channel.
     */
    public synchronized static void updateBadgeCount(Context context,int count){
        applyBadge(context,count);
    }

    private static void applyBadge(Context context,int count) {
        // A device whose manufacturer string matches gets only this broadcast and returns here, so
        // none of the later channels, ShortcutBadger included, run for it.
        if ("ereneben".equalsIgnoreCase(Build.MANUFACTURER)) {
            sendEbenszBadge(context,count);
            return;
        }
        // Devices not matched by DeviceUtil.isHuawei() get both the badge content-provider call
        // and the reflective call; each catches its own failure, so one that is unsupported does
        // not stop the other.
        if (!DeviceUtil.isHuawei()) {
            sendLauncherBadge(context,count);
            setReflectBadge(context,count);
        }
        // Devices matched by DeviceUtil.isHuawei() are badged here only when the current user's
        // erpId maps to a symbol whose launcher alias component is enabled; the alias class name
        // is read from componentAliases using erpType as the index.
        if (DeviceUtil.isHuawei() && !TextUtils.isEmpty(Me.get().erpId)) {
            ErpSymbols.ErpSymbol symbol = ErpSymbols.getSymbol(Me.get().erpId);
            if (symbol != null) {
                if (LauncherAliasManager.getInstance().isComponentEnabled(symbol.erpType)) {
                    sendHuaweiBadge(context,LauncherAliasManager.componentAliases[symbol.erpType],count);
                }
            }
        }
        applySandboxBadge(context, count);
        // Reached on every path except the early return above, after the vendor-specific channels
        // have run.
        ShortcutBadger.applyCount(context,count);
    }

    /**
     * 针对沙箱设置角标
     */
    private static void applySandboxBadge(Context context, int count) {
        String packageName = "";
        if (!TextUtils.isEmpty(packageName)) {
            ISandbox sandbox = com.galvonex.module.sdk.ModuleManager.getService(ISandbox.class,context.getClassLoader());
            if (sandbox != null) {
                sandbox.enterSandbox(context, count);
            }
        }
    }


    private static void sendEbenszBadge(Context context,int count) {

        // The badge is keyed by the class name of the package's launcher activity; when the
        // package has no launch intent or component, nothing is sent.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null && launchIntent.getComponent() != null) {
            Intent intent = new Intent("ebensz.intent.action.ACTION_UPDATE_UNREADITEMS");
            intent.putExtra("name", launchIntent.getComponent().getClassName());
            intent.putExtra("count", count);
            context.sendBroadcast(intent);
        }
    }

    /*通过系统 badge 内容提供者设置角标*/
    private static void sendLauncherBadge(Context context, int count) {
        // The shortcut id list is passed as null and the count under the provider's key; if the
        // provider is absent the call throws and the exception is only printed.
        Bundle bunlder = new Bundle();
        bunlder.putStringArrayList("app_shortcut_custom_id", null);
        bunlder.putInt("app_badge_count", count);
        Uri mUri = Uri.parse("content://com.android.badge/badge");
        try {
            context.getContentResolver().call(mUri, "setAppBadgeCount", null, bunlder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*通过反射 AppBadgeManager 设置角标*/
    private static void setReflectBadge(Context context, int num) {

        Class mClazz;
        try {
            // Resolves the class at run time, so on devices without it ClassNotFoundException is
            // caught and printed and no badge is set; getInstance obtains the manager,
            // setAppBadgeCount is called with a null string array, and its boolean result is not
            // used.
            mClazz = Class.forName("android.app.badge.AppBadgeManager");
            Object mAppBadgeManager = mClazz.newInstance();
            Method mMgetInstance = mClazz.getDeclaredMethod("getInstance");
            Object mObject = mMgetInstance.invoke(mAppBadgeManager);
            Method mMsetAppBadgeCount = mClazz.getDeclaredMethod("setAppBadgeCount", Context.class, int.class, String[].class);
            boolean result = (boolean) mMsetAppBadgeCount.invoke(mObject, context, num, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加快捷方式
     */
    @RequiresPermission("com.android.launcher.permission.INSTALL_SHORTCUT")
    private static void installShortcut(@NonNull String name,@DrawableRes int iconId,@NonNull Intent intent) {
        // On API 26 and later with pin support, the launcher is asked to pin the shortcut and
        // DAttendShortcutReceiver is broadcast as the callback; otherwise the method falls through
        // to the legacy install broadcast.
        Context context = MelvenixApplication.getContext();
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On this path the caller's action is overwritten, so a pinned check-in shortcut
            // carries ACTION_VIEW instead of its custom action; the legacy path below keeps the
            // intent as given.
            intent.setAction(Intent.ACTION_VIEW);
            // The id is a hash of the intent's data URI, or of one fixed string when the intent
            // has no data, so shortcuts for different data URIs get separate ids.
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context,EncryptUtils.encryptMD5ToString(intent.getData() != null ? intent.getDataString() : "check_in_short_cut"))
                    .setIcon(IconCompat.createWithResource(context,iconId))
                    .setShortLabel(name)
                    .setIntent(intent)
                    .build();
            Intent callback = new Intent(context, DAttendShortcutReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means both shortcut kinds share one
            // PendingIntent, which is updated in place rather than duplicated.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,callback,PendingIntent.FLAG_UPDATE_CURRENT);
            ShortcutManagerCompat.requestPinShortcut(context, shortcut, pendingIntent.getIntentSender());
            return;
        }
        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // With duplicate false, the launcher is asked not to add a second icon with the same name.
        addShortcutIntent.putExtra("duplicate", false);//设置是否重复创建
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
        addShortcutIntent.putExtra("data","oppo手机");
        Intent.ShortcutIconResource mShortcutIcon = Intent.ShortcutIconResource.fromContext(MelvenixApplication.getContext(), iconId);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,mShortcutIcon);//设置快捷方式的图标
        MelvenixApplication.getContext().sendBroadcast(addShortcutIntent);
    }

    /**
     * The hook that the page's empty operation runs: that operation does no work, so neither does
     * this.
     */
    public static void perform() {
    }

    /**
     * 注册自己的角标实现类
     */
    public static void registerBadger(){
        try {
            // Reads ShortcutBadger's private static BADGERS list and appends CustomBadger to it,
            // so calling this twice adds the class twice. A missing field becomes a
            // RuntimeException so the extension cannot fail silently, while any other failure is
            // only printed.
            Field field = ShortcutBadger.class.getDeclaredField("BADGERS");
            field.setAccessible(true);
            Object object = field.get(null);
            if (object != null)
                ((List) object).add(CustomBadger.class);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException("ShortcutBadger中没有BADGERS变量，扩展机制失效！");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT","com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void addNameCardShortcut(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://open?name_card=500000331"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String name = DeviceUtils.getStringById(R.string.name_card);
        // The removal is broadcast before installation with the identical name and intent, so a
        // launcher matching shortcuts by these extras can drop an earlier copy first.
        removeShortcut(name,intent);
        installShortcut(name, R.drawable.ic_namecard_shortcut,intent);
    }

    @RequiresPermission(allOf = {"com.android.launcher.permission.INSTALL_SHORTCUT","com.android.launcher.permission.UNINSTALL_SHORTCUT"})
    public static void addCheckinShortcut(){
        Intent intent = new Intent();
        // Targets the activity explicitly and sets autosign true; NEW_TASK is required because the
        // launcher starts the intent from outside the app's tasks.
        intent.setComponent(new ComponentName(MelvenixApplication.getContext(), DailyAttendHomePageActivity.class));
        intent.setAction("com.melvenix.client.action.ACTION_START_CHECKIN_MAIN");    //快捷启动action
        intent.putExtra("autosign", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String name = DeviceUtils.getStringById(R.string.mobilesign_checkin);
        removeShortcut(name,intent);
        installShortcut(name, R.drawable.ic_checkin_shortcut,intent);
    }


    /**
     * 移除快捷方式
     */
    @RequiresPermission("com.android.launcher.permission.UNINSTALL_SHORTCUT")
    public static void removeShortcut(@NonNull String name,@NonNull Intent intent) {
        // Carries the same name and intent extras the install broadcast uses; it is sent whether
        // or not such a shortcut exists.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        //快捷方式的标题
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcutIntent.putExtra("duplicate", true);
        //快捷方式的动作
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
        MelvenixApplication.getContext().sendBroadcast(shortcutIntent);
    }

    /*针对华为手机设置角标*/
    private static void sendHuaweiBadge(Context context, String launchClassName, int count) {
        // An empty or null class name sends nothing; a failed provider call is printed and
        // ignored.
        if (TextUtils.isEmpty(launchClassName)) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", context.getPackageName());
            bundle.putString("class", launchClassName);
            bundle.putInt("badgenumber", count);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
