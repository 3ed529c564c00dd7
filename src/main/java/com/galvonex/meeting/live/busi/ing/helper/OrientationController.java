/*
 * Decides the orientation of the live screen from the system auto-rotate setting, the device
 * sensor and the fullscreen state, and reports changes through OrientationCallback. setFullscreen
 * is the entry point, and both modes register the settings observer. In fullscreen the screen
 * follows the sensor while auto-rotate is on and is held in portrait otherwise. Normal mode does
 * the same but also reports orientation as enabled or disabled to match the setting. Setting
 * changes run the same decision again for the current mode. release unregisters the observer and
 * stops the sensor, and a later setFullscreen registers the observer again.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.content.pm.ActivityInfo;

import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.av.util.RotationUtils;
import com.galvonex.meeting.live.busi.ing.callback.AutoOrientationEventListener;
import com.galvonex.meeting.live.busi.ing.callback.RotationObserver;

/**
 * description：屏幕方向
 */
public class OrientationController {

    private boolean fullscreen = false;
    /**
     * Starts true, so the first request to enable is not reported; only a change to false is.
     */
    private boolean orientationEnabled = true;
    /**
     * Starts unspecified, so the first concrete request always reaches the callback.
     */
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private OrientationCallback listener;

    private OrientationListener orientationListener = new OrientationListener();
    private RotationListener rotationObserver = new RotationListener();

    private void enterFullscreen() {
        // In fullscreen, orientation is reported as enabled whatever the auto-rotate setting, and
        // syncFullscreenOrientation never sets it back.
        setOrientationEnabled(true);

        // register is guarded by a flag, so calling it on every mode switch adds no second
        // observer.
        rotationObserver.register();
        //需要立即获取设置
        syncFullscreenOrientation();
    }

    private void exitFullscreen() {
        rotationObserver.register();
        enableAutoOrientation();
    }

    private class OrientationListener extends AutoOrientationEventListener {

        OrientationListener() {
            super(AppContextHolder.getApplication());
        }

        @Override
        public void setRequestedOrientation(int orientation) {
            // Sensor readings go through the same path as setting-driven requests, so repeats are
            // dropped there.
            OrientationController.this.setRequestedOrientation2(orientation);
        }
    }

    private class RotationListener extends RotationObserver {

        RotationListener() {
            super(AppContextHolder.getApplication());
        }

        @Override
        public void onRotationChanged(boolean rotation) {
            OrientationController.this.onRotationSettingChanged();
        }
    }

    private void onRotationSettingChanged() {
        if (fullscreen) {
            syncFullscreenOrientation();
        } else {
            enableAutoOrientation();
        }
    }

    /**
     * 根据系统自动旋转设置，开启重力感应或固定竖屏，并同步可用状态
     */
    private void enableAutoOrientation() {
        if (RotationUtils.isAutoRotateEnabled(AppContextHolder.getApplication())) {
            setOrientationEnabled(true);
            orientationListener.enable();
        } else {
            setOrientationEnabled(false);
            orientationListener.disable();
            setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 根据设置
     */
    private void syncFullscreenOrientation() {
        if (RotationUtils.isAutoRotateEnabled(AppContextHolder.getApplication())) {
            //根据重力感应，自动设置屏幕方向
            orientationListener.enable();
        } else {
            orientationListener.disable();
            setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setOrientationEnabled(boolean enabled) {
        if (enabled == orientationEnabled) {
            return;
        }

        OrientationCallback listener = this.listener;
        if (listener != null) {
            // The callback is notified before the field is updated, so it gets the new value as an
            // argument while the stored one is still the old value.
            listener.onOrientationEnabledChanged(enabled);
        }

        orientationEnabled = enabled;
    }

    private void setRequestedOrientation2(int orientation) {
        // Repeated requests for the same orientation are dropped, e.g. the sensor choosing
        // portrait twice notifies only once.
        if (requestedOrientation == orientation) {
            return;
        }

        OrientationCallback listener = this.listener;
        if (listener != null) {
            listener.onRequestedOrientationChanged(orientation);
        }

        requestedOrientation = orientation;
    }

    public void setListener(OrientationCallback listener) {
        this.listener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreen) {
            enterFullscreen();
        } else {
            exitFullscreen();
        }
    }

    /**
     * The settings observer is unregistered and the orientation sensor listener is disabled here.
     */
    public void release() {
        rotationObserver.unregister();
        orientationListener.disable();
    }


    public interface OrientationCallback {
        void onOrientationEnabledChanged(boolean enabled);

        void onRequestedOrientationChanged(int requestedOrientation);
    }
}
