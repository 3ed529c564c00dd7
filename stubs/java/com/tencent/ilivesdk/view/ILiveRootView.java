// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.view.ILiveRootView, served by no
// registry): the view a user's video is bound to. It keeps which user and source it renders and
// its render settings; no video is drawn.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.ilivesdk.core.ILiveLoginManager;

public class ILiveRootView extends FrameLayout {
    private final BaseVideoView videoView = new BaseVideoView();
    private String identifier;
    private int videoSrcType;
    private boolean rendering;
    private boolean frontCamera = true;
    private boolean autoOrientation;
    private boolean rotate;
    private BaseVideoView.BaseRenderMode diffDirectionRenderMode = BaseVideoView.BaseRenderMode.SCALE_TO_FIT;
    private BaseVideoView.BaseRenderMode sameDirectionRenderMode = BaseVideoView.BaseRenderMode.SCALE_TO_FIT;

    public ILiveRootView(Context context) {
        super(context);
    }

    public ILiveRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(String identifier, int srcType) {
        this.identifier = identifier;
        this.videoSrcType = srcType;
        this.rendering = true;
        videoView.setLocal(TextUtils.equals(identifier, ILiveLoginManager.getInstance().getMyUserId()));
        videoView.setHasVideo(true);
    }

    public void closeVideo() {
        identifier = null;
        videoSrcType = 0;
        rendering = false;
        videoView.setHasVideo(false);
        videoView.setLocal(false);
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return videoSrcType;
    }

    public boolean isRendering() {
        return rendering;
    }

    public BaseVideoView getVideoView() {
        return videoView;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setAutoOrientation(boolean autoOrientation) {
        this.autoOrientation = autoOrientation;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        this.diffDirectionRenderMode = mode;
    }

    public void setSameDirectionRenderMode(BaseVideoView.BaseRenderMode mode) {
        this.sameDirectionRenderMode = mode;
    }
}
