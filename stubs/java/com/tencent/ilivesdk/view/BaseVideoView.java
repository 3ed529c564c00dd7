// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.view.BaseVideoView, served by no
// registry): one rendered video stream's state. Nothing is drawn.
package com.tencent.ilivesdk.view;

public class BaseVideoView {
    public enum BaseRenderMode {
        SCALE_TO_FIT, BLACK_TO_FILL
    }

    private boolean local;
    private boolean mirror;
    private boolean hasVideo;

    public boolean isLocal() {
        return local;
    }

    void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isMirror() {
        return mirror;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean hasVideo() {
        return hasVideo;
    }

    void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }
}
