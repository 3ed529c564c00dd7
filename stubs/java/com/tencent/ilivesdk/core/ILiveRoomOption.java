// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core.ILiveRoomOption, served by no
// registry): the options a room is created or joined with.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveMemStatusLisenter;

public class ILiveRoomOption {

    public interface onExceptionListener {
        void onException(int exceptionID, int errCode, String errMsg);
    }

    private final String hostId;
    private String groupType;
    private String controlRole;
    private boolean autoFocus;
    private boolean autoCamera;
    private boolean autoMic;
    private boolean autoRender = true;
    private int cameraId;
    private long authBits;
    private int videoRecvMode;
    private int videoMode;
    private boolean hostMirror = true;
    private ILiveMemStatusLisenter memberStatusListener;
    private onExceptionListener exceptionListener;

    public ILiveRoomOption(String hostId) {
        this.hostId = hostId;
    }

    public ILiveRoomOption groupType(String groupType) {
        this.groupType = groupType;
        return this;
    }

    public ILiveRoomOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public ILiveRoomOption autoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public ILiveRoomOption autoCamera(boolean autoCamera) {
        this.autoCamera = autoCamera;
        return this;
    }

    public ILiveRoomOption autoMic(boolean autoMic) {
        this.autoMic = autoMic;
        return this;
    }

    public ILiveRoomOption autoRender(boolean autoRender) {
        this.autoRender = autoRender;
        return this;
    }

    public ILiveRoomOption cameraId(int cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public ILiveRoomOption authBits(long authBits) {
        this.authBits = authBits;
        return this;
    }

    public ILiveRoomOption videoRecvMode(int videoRecvMode) {
        this.videoRecvMode = videoRecvMode;
        return this;
    }

    public ILiveRoomOption videoMode(int videoMode) {
        this.videoMode = videoMode;
        return this;
    }

    public ILiveRoomOption setRoomMemberStatusLisenter(ILiveMemStatusLisenter listener) {
        this.memberStatusListener = listener;
        return this;
    }

    public ILiveRoomOption exceptionListener(onExceptionListener listener) {
        this.exceptionListener = listener;
        return this;
    }

    public String getHostId() {
        return hostId;
    }

    public String getControlRole() {
        return controlRole;
    }

    public boolean isAutoCamera() {
        return autoCamera;
    }

    public boolean isAutoMic() {
        return autoMic;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isHostMirror() {
        return hostMirror;
    }

    public ILiveMemStatusLisenter getMemberStatusListener() {
        return memberStatusListener;
    }
}
