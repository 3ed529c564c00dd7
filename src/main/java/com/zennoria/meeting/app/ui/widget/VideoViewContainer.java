/*
 * Holds a single full-size SurfaceView for a video stream. The surface is created on first request
 * through the meeting lifecycle helper and removed again by close. All getters go through
 * ensureSurfaceView, so the z-order flag of the first call after creation decides the
 * media-overlay setting until close runs.
 */
package com.zennoria.meeting.app.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;

public class VideoViewContainer extends FrameLayout {

    private SurfaceView surfaceView;

    public VideoViewContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

    }

    /**
     * Hides the surface, drops its on-top ordering and detaches it; clearing the field makes the
     * next getter create a new surface. Does nothing when no surface exists.
     */
    public void close() {
        if (surfaceView != null) {
            surfaceView.setVisibility(GONE);
            surfaceView.setZOrderOnTop(false);
            removeAllViews();
            surfaceView = null;
        }
    }

    /**
     * The view that shows this container's stream; top as in ensureSurfaceView.
     */
    public SurfaceView getVideoView(boolean top) {
        return ensureSurfaceView(top);
    }

    /**
     * Same as getVideoView(true).
     */
    public SurfaceView getSurfaceView() {
        return ensureSurfaceView(true);
    }

    /**
     * The top flag is applied only when the surface is created; later calls with a different flag
     * return the existing surface unchanged.
     */
    public SurfaceView ensureSurfaceView(boolean top) {
        if (surfaceView == null) {
            surfaceView = MeetingLifeCycleHelper.getInstance().createView(getContext());
            surfaceView.setZOrderMediaOverlay(top);
            addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        return surfaceView;
    }
}
