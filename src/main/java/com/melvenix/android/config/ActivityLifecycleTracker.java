/*
 * Android lifecycle callbacks that publish the resumed activity to three holders and pass resume
 * and pause on to ActivityEventDispatcher for every activity. For MelveNixFragmentActivity
 * instances, a screenshot listener is registered on resume and torn down on pause, so the single
 * listener field is live only between those two calls. Stop and resume share
 * AppConfig2.idleSeconds. Stop writes it according to whether the activity is still the client's
 * top activity, and the next resume compares it with DisplayUtils.lockTimeout to decide whether to
 * open UnlockGesturePasswordActivity.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.DisplayUtils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.context.AppContextHolder;
import com.galvonex.utils.ActivityEventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the current activity for every activity. The gesture lock and screenshot upload apply
 * only to MelveNixFragmentActivity subclasses.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Listener of the MelveNixFragmentActivity that resumed last. It is set on resume, and on
     * pause it is unregistered and set back to null.
     */
    private ScreenshotListener screenShotListener;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            MelvenixApplication.getInstance().getComponent().detach(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Three holders receive the resumed activity. Only MelvenixApplication's holder is cleared
        // again on pause.
        AppContextHolder.setCurrentActivity(activity);
        MelvenixApplication.getInstance().setCurrentActivity(activity);
        DeviceUtils.setCurrentActivity(activity);

        final ActivityEventDispatcher dispatcher = ActivityEventDispatcher.getInstance();
        dispatcher.onActivityResumed(activity);

        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            screenShotListener = new ScreenshotListener(activity);
            ScreenShotModel.getInstance().register(screenShotListener);

            DisplayUtils.refresh();
            // 超过锁屏时限时要求输入手势密码
            if (!UnlockGesturePasswordActivity.class.isInstance(activity)
                    && FeatureSwitchUtil.isGestureLockEnabled()
                    && (AppConfig2.idleSeconds >= DisplayUtils.lockTimeout || AppConfig2.idleSeconds <= 0)) {
                // Reached only when the lock switch is on, the resumed activity is not the unlock
                // screen itself (otherwise that screen would start itself again on each resume),
                // and idleSeconds is at or past lockTimeout or is not positive. With lockTimeout
                // 300, idleSeconds 200 opens no lock, while 300 or 0 does.
                Intent intent = new Intent(activity, UnlockGesturePasswordActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        final ActivityEventDispatcher dispatcher = ActivityEventDispatcher.getInstance();
        dispatcher.onActivityPaused(activity);

        // Cleared only while the holder still points at this activity, so a holder that already
        // names a different activity is kept.
        if (activity == MelvenixApplication.getInstance().getCurrentActivity()) {
            MelvenixApplication.getInstance().setCurrentActivity(null);
        }

        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            EContactApplication.activityPaused();
            // Null when no MelveNixFragmentActivity resume has registered a listener since the
            // last pause.
            if (screenShotListener != null) {
                ScreenShotModel.getInstance().unregister(screenShotListener);
                // Drops the listener's reference to the activity before the field lets go of the
                // listener.
                screenShotListener.setActivity(null);
                screenShotListener = null;
            }

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            // Not on top: idleSeconds becomes lockTimeout - 1, for example 299 for a timeout of
            // 300, and is handed to DisplayUtils.setElapsed. Still on top: it becomes 200, so the
            // next resume locks only if lockTimeout is 200 or less.
            if (!ActivityNavigator.isClientTopActivity(activity)) {
                AppConfig2.idleSeconds = DisplayUtils.lockTimeout - 1;
                DisplayUtils.refresh();
                DisplayUtils.setElapsed(AppConfig2.idleSeconds);
            } else {
                AppConfig2.idleSeconds = 200;
            }

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Screenshot callback that onActivityResumed registers with ScreenShotModel. Its activity is
     * set at construction and cleared through setActivity on pause.
     */
    static class ScreenshotListener implements ScreenShotModel.ScreenShotListener {

        private Activity mActivity;

        public ScreenshotListener(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onScreenShot(String screenshotPatch) {

            // Sends the shot only while the auto-upload preference is on, as a one-element list
            // holding the reported path.
            if (UserPrefs.isAutoUploadScreenshotEnabled()) {
                List<Object> imagePathes = new ArrayList<Object>();
                imagePathes.add(screenshotPatch);
                MessageModel.getInstance().sendImages(imagePathes, false, true, null);
            }

        }

        public void setActivity(Activity activity) {
            mActivity = activity;
        }
    }
}
