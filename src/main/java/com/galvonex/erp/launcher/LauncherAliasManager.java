/*
 * Switches which launcher activity alias is enabled, so the app shows a different start icon and
 * entry. A lazily built singleton keeps the application's PackageManager. showComponent disables
 * every alias except the chosen index and then enables that one, and reset selects index 0.
 * isComponentEnabled counts the DEFAULT state as enabled, the same way the enable and disable
 * checks do.
 */
package com.galvonex.erp.launcher;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.galvonex.context.AppContextHolder;
import com.galvonex.logging.Logger;

/**
 * 备注：切换启动页 图标别名管理类
 * 主要思想：
 * 用户想要哪一种风格的启动页 就enable它，disable其他启动页别名
 */
public class LauncherAliasManager {

    /**
     * Callers address aliases by position, so the order matters: index 0 is the one reset
     * restores, and indexes 1 to 6 follow the same order as erpType 1 to 6 in ErpSymbols.
     */
    public static String[] componentAliases = new String[]{
            "com.melvenix.android.ui.activity.StartActivity",//默认
            "com.melvenix.android.ui.activity.StartActivity_YunXingKong",//云星空
            "com.melvenix.android.ui.activity.StartActivity_KIS",//kis
            "com.melvenix.android.ui.activity.StartActivity_WISE",//k3
            "com.melvenix.android.ui.activity.StartActivity_EAS",//EAS
            "com.melvenix.android.ui.activity.StartActivity_JDYun",//精斗云
            "com.melvenix.android.ui.activity.StartActivity_CangQiong" //云苍穹
    };

    private PackageManager packageManager;
    /**
     * Volatile so that a thread reading the field without the lock sees a fully constructed
     * instance.
     */
    private volatile static LauncherAliasManager instance;

    private LauncherAliasManager() {
        packageManager = AppContextHolder.getApplication().getPackageManager();
    }

    public static LauncherAliasManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (LauncherAliasManager.class) {
                if (instance == null) {
                    instance = new LauncherAliasManager();
                }
            }
        }
        return instance;
    }

    /**
     * 隐藏组件
     */
    private void disableComponent(ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // Only an enabled or DEFAULT alias is written; one that is already disabled is left as it
        // is. DONT_KILL_APP keeps the process running while the other aliases are switched off.
        if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * 显示组件
     */
    private void enableComponent(ComponentName componentName) {
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // This write passes flags 0 rather than DONT_KILL_APP, so the system may stop the app when
        // the state changes.
        if (componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            packageManager.setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        }
    }


    public boolean isComponentEnabled(int componentIndex){
        ComponentName componentName = new ComponentName(AppContextHolder.getApplication(), componentAliases[componentIndex]);
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
        // An alias whose state has never been changed at runtime reports DEFAULT, and it is
        // counted as enabled here.
        return componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * 启动某个组件
     */
    public void showComponent(int componentIndex) {
        // With 7 aliases, any index from 7 upward logs a warning and changes nothing.
        if (componentIndex >= componentAliases.length) {
            Logger.w(getClass().getSimpleName(), "showComponent error --> index > length");
            return;
        }
        //遍历
        for (int i = 0; i < componentAliases.length; i++) {
            ComponentName componentName = new ComponentName(AppContextHolder.getApplication(), componentAliases[i]);
            // The chosen alias is skipped here, so it is never disabled, even briefly.
            if (componentIndex != i) {
                //其他组件，隐藏
                disableComponent(componentName);
            }
        }
        //选中的组件，显示
        ComponentName componentName = new ComponentName(AppContextHolder.getApplication(), componentAliases[componentIndex]);
        // Enabling runs after the loop because this write may stop the app, so every disable must
        // already be written by then.
        enableComponent(componentName);
    }

    /**
     * 恢复默认图标
     */
    public void reset() {
        //默认组件显示，别的组件隐藏
        showComponent(0);
    }
}
