/*
 * Process-wide singleton that keeps a Context and lazily builds one PermissionGuideManager. Call
 * init(Context) before initGuide, because initGuide passes the stored context to initData and that
 * context is null until init runs. getPermissionPhoneBean returns null until initGuide has built
 * the manager.
 */
package com.galvonex.navigatorlib;

import android.content.Context;

import com.galvonex.navigatorlib.permissionguide.PermissionGuideManager;
import com.galvonex.navigatorlib.permissionguide.PermissionPhoneBean;

public class NavigatorFacade {

    private Context mContext = null;

    private static volatile NavigatorFacade instance = null;

    private PermissionGuideManager guideManager = null;

    private NavigatorFacade() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static NavigatorFacade getInstance() {
        if (instance == null) {
            synchronized (NavigatorFacade.class) {
                if (instance == null) {
                    instance = new NavigatorFacade();
                }
            }
        }
        return instance;
    }

    public void initGuide() {
        if (guideManager == null) {
            guideManager = new PermissionGuideManager();
        }
        // Runs on every call, so a repeated initGuide reuses the same manager but reloads its
        // data.
        guideManager.initData(mContext);
    }

    public PermissionPhoneBean getPermissionPhoneBean() {
        if (guideManager != null) {
            return guideManager.getPhoneBean();
        }
        return null;
    }

    public void init(Context context) {
        mContext = context;
    }
}
