/*
 * Runs screen capture as one ScreenEncoder thread at a time, fed from an Android MediaProjection.
 * One shared instance is used: prepare stores the context and device and gets the
 * MediaProjectionManager, startCapture turns the result of the screen-capture permission request
 * into a MediaProjection and starts a new encoder thread, and stopCapture ends it. Both prepare
 * and startCapture stop and join any running encoder first, so at most one runs.
 */
package com.hpplay.hpcastsdk.module.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;

import com.hpplay.hpcastsdk.controler.mirror.ScreenEncoder;

public class ScreenCaptureManager {
    HappyCastDevice device=null;
    private final String    tag                 = ScreenCaptureManager.class.getSimpleName();
    private Context         context             = null;
    private static ScreenCaptureManager instance = null;

    private MediaProjectionManager projectionManager = null;
    private ScreenEncoder        captureThread       = null;

    ScreenCaptureManager() {
    }

    /**
     * The first call creates the instance; later calls return the same one.
     */
    public static ScreenCaptureManager getInstance() {
        if(instance == null) {
            instance = new ScreenCaptureManager();
        }

        return instance;
    }

    /**
     * Asks the encoder to stop and blocks until its thread ends; the reference is cleared even if
     * the wait is interrupted, so a later start builds a fresh thread.
     */
    @SuppressLint("NewApi")
    private void stopCaptureThread() {
        if(null != captureThread) {
            captureThread.requestStop();

            try {
                captureThread.join();
            } catch(InterruptedException ie) {
                ie.printStackTrace();
            } finally {
                captureThread = null;
            }
        }
    }


    public MediaProjectionManager getProjectionManager(){
        return projectionManager;
    }

    @SuppressLint("NewApi")
    public void prepare(Context context, HappyCastDevice device) {

        this.context = context;
        this.device= device;

        stopCaptureThread();

        // Gets the system service once; later prepare calls reuse it.
        if(null == projectionManager) {
            projectionManager = (MediaProjectionManager) this.context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    @SuppressLint("NewApi")
    public boolean startCapture(int requestCode, int resultCode, Intent data) {
        try {
            // If prepare never ran, context is null here and the exception path returns false.
            if(null == projectionManager) {
                projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            }
            MediaProjection mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            if(mediaProjection == null) return false;

            stopCaptureThread();
            captureThread = new ScreenEncoder(device, mediaProjection);
            // The new encoder gets the stored device and top thread priority before it starts.
            captureThread.setPriority(Thread.MAX_PRIORITY);
            captureThread.start();

            return true;
        } catch(Exception e) {
            e.printStackTrace();
            return false;

        }
    }

    /**
     * Reports true whether or not an encoder was running.
     */
    public boolean stopCapture() {
        stopCaptureThread();
        return true;
    }
}
