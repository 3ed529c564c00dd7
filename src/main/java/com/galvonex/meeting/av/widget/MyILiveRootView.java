/*
 * Extends the SDK root view so that every render passes through one override. That override skips
 * a null identifier, logs the call and then refreshes video mirroring through the live room
 * controller. The view may keep the last VideoRenderParams given to it. If none was given,
 * getRenderParams builds one from the view's current identifier and source type.
 */
package com.galvonex.meeting.av.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.helper.main.LiveRoomController;

public class MyILiveRootView extends ILiveRootView {
    private static final String TAG = MyILiveRootView.class.getSimpleName();
    private VideoRenderParams renderParams;

    public MyILiveRootView(Context context) {
        super(context);
    }

    public MyILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void renderCurrent() {
        // Re-renders whatever user and source type the view already has. Nothing happens if no
        // identifier is bound.
        String userId = super.getIdentifier();
        if (!TextUtils.isEmpty(userId)) {
            render(userId, getVideoSrcType());
        }
    }

    @Override
    public void closeVideo() {
        Log.d(TAG, "closeVideo: " + getIdentifier() + "|" + getVideoSrcType());
        super.closeVideo();
    }

    public void setRenderParams(VideoRenderParams params) {
        // The params are stored before rendering, so getRenderParams returns them even when render
        // skips a null identifier. params must be non-null.
        renderParams = params;
        render(renderParams.getIdentifier(), renderParams.getSrcType());
    }

    public VideoRenderParams getRenderParams() {
        if (renderParams == null) {
            // A new object is built on each call and never cached.
            return new VideoRenderParams(getIdentifier(), getVideoSrcType());
        }
        return renderParams;
    }

    @Override
    public boolean isRendering() {
        // A view that the SDK reports as rendering still counts as idle if its identifier is
        // empty.
        return super.isRendering() && !TextUtils.isEmpty(getIdentifier());
    }

    @Override
    public void render(String identifier, int srcType) {
        if (identifier == null) {
            return;
        }
        Log.d(TAG, "render: " + identifier + "|" + srcType);
        super.render(identifier, srcType);
        // Mirroring is updated after the parent render, so it applies to the stream just bound.
        LiveRoomController.getInstance().updateVideoMirror(this);
    }
}
