// Stand-in for the Tencent iLive SDK (com.tencent.ilivesdk.core.ILiveRoomManager, served by no
// registry). A room of one on this device: no media is captured or sent and no server is
// reached. Creating or joining needs a login; the room's IM group id is its room id. Turning the
// camera, mic or screen on or off reports the matching endpoint event for the logged-in user to
// the room's member listener (3/4 camera, 5/6 audio, 7/8 screen). Messages sent succeed; the
// sender does not receive its own messages; what it sends to a member is kept, under the member,
// as that member's device would receive it, until the next room is entered. Callbacks come on the
// main thread.
package com.tencent.ilivesdk.core;

import android.hardware.Camera;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.ILiveMemStatusLisenter;
import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.tools.quality.ILiveQualityData;
import com.tencent.ilivesdk.view.ILiveRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ILiveRoomManager {
    private static final ILiveRoomManager instance = new ILiveRoomManager();

    private ILiveRoomConfig config;
    private ILiveRoomOption option;
    private ILiveRootView[] roomViews;
    private boolean enterRoom;
    private int roomId;
    private String hostId;
    private String controlRole;
    private int curCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean cameraOn;
    private boolean micOn;
    private boolean screenOn;
    private boolean paused;
    private boolean speakerOn = true;
    private float beauty;
    private float white;
    private final Map<String, List<ILiveMessage>> sent = new HashMap<>();

    public static ILiveRoomManager getInstance() {
        return instance;
    }

    public int init(ILiveRoomConfig config) {
        this.config = config;
        return 0;
    }

    public ILiveRoomConfig getConfig() {
        return config;
    }

    private static void succeed(final ILiveCallBack callBack) {
        if (callBack != null) {
            ILiveSDK.getInstance().runOnMainThread(() -> callBack.onSuccess(0));
        }
    }

    private static void fail(final ILiveCallBack callBack, final int code, final String msg) {
        if (callBack != null) {
            ILiveSDK.getInstance().runOnMainThread(() -> callBack.onError("ILiveSDK", code, msg));
        }
    }

    private void notifyEndpoint(final int eventId) {
        final ILiveRoomOption roomOption = option;
        final String me = ILiveLoginManager.getInstance().getMyUserId();
        if (roomOption == null || roomOption.getMemberStatusListener() == null || me == null) {
            return;
        }
        final ILiveMemStatusLisenter listener = roomOption.getMemberStatusListener();
        ILiveSDK.getInstance().runOnMainThread(() -> listener.onEndpointsUpdateInfo(eventId, new String[]{me}));
    }

    private int enter(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            fail(callBack, 8006, "not logged in");
            return -1;
        }
        if (enterRoom) {
            fail(callBack, 1003, "already in room " + this.roomId);
            return -1;
        }
        this.roomId = roomId;
        this.option = option;
        this.hostId = option.getHostId();
        this.controlRole = option.getControlRole();
        this.curCameraId = option.getCameraId();
        this.enterRoom = true;
        this.paused = false;
        sent.clear();
        succeed(callBack);
        if (option.isAutoCamera()) {
            enableCamera(curCameraId, true);
        }
        if (option.isAutoMic()) {
            enableMic(true);
        }
        return 0;
    }

    public int createRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    public int joinRoom(int roomId, ILiveRoomOption option, ILiveCallBack callBack) {
        return enter(roomId, option, callBack);
    }

    public int quitRoom(ILiveCallBack callBack) {
        if (!enterRoom) {
            fail(callBack, 1004, "not in room");
            return -1;
        }
        if (cameraOn) {
            enableCamera(curCameraId, false);
        }
        if (micOn) {
            enableMic(false);
        }
        if (screenOn) {
            disableScreen(null);
        }
        enterRoom = false;
        roomId = 0;
        hostId = null;
        controlRole = null;
        option = null;
        succeed(callBack);
        return 0;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getIMGroupId() {
        return enterRoom ? String.valueOf(roomId) : null;
    }

    public String getHostId() {
        return hostId;
    }

    public ILiveRoomOption getOption() {
        return option;
    }

    public int changeRole(String role, ILiveCallBack callBack) {
        if (!enterRoom) {
            fail(callBack, 1004, "not in room");
            return -1;
        }
        controlRole = role;
        succeed(callBack);
        return 0;
    }

    public int enableCamera(int cameraId, boolean enable) {
        if (!enterRoom) {
            return -1;
        }
        curCameraId = cameraId;
        if (cameraOn != enable) {
            cameraOn = enable;
            notifyEndpoint(enable ? 3 : 4);
        }
        return 0;
    }

    public int switchCamera(int cameraId) {
        if (!enterRoom || !cameraOn) {
            return -1;
        }
        curCameraId = cameraId;
        return 0;
    }

    public int getCurCameraId() {
        return curCameraId;
    }

    public int getActiveCameraId() {
        return cameraOn ? curCameraId : -1;
    }

    public int enableMic(boolean enable) {
        if (!enterRoom) {
            return -1;
        }
        if (micOn != enable) {
            micOn = enable;
            notifyEndpoint(enable ? 5 : 6);
        }
        return 0;
    }

    public int enableScreen(int type, boolean enable, ILiveCallBack callBack) {
        if (!enterRoom) {
            fail(callBack, 1004, "not in room");
            return -1;
        }
        if (!enable) {
            return disableScreen(callBack);
        }
        screenOn = true;
        succeed(callBack);
        notifyEndpoint(7);
        return 0;
    }

    public int disableScreen(ILiveCallBack callBack) {
        if (!screenOn) {
            fail(callBack, 1005, "screen not shared");
            return -1;
        }
        screenOn = false;
        succeed(callBack);
        notifyEndpoint(8);
        return 0;
    }

    public int enableBeauty(float value) {
        beauty = value;
        return 0;
    }

    public int enableWhite(float value) {
        white = value;
        return 0;
    }

    public int sendC2CMessage(String dstUser, ILiveMessage message, ILiveCallBack callBack) {
        if (!enterRoom || dstUser == null || message == null) {
            fail(callBack, 6013, "cannot send");
            return -1;
        }
        message.setSender(ILiveLoginManager.getInstance().getMyUserId());
        sent.computeIfAbsent(dstUser, user -> new ArrayList<>()).add(message);
        succeed(callBack);
        return 0;
    }

    /** The messages sent from this device in the room to the user. */
    public List<ILiveMessage> getSentMessages(String user) {
        return new ArrayList<>(sent.getOrDefault(user, new ArrayList<>()));
    }

    public int sendGroupMessage(ILiveMessage message, ILiveCallBack callBack) {
        if (!enterRoom || message == null) {
            fail(callBack, 6013, "cannot send");
            return -1;
        }
        message.setSender(ILiveLoginManager.getInstance().getMyUserId());
        succeed(callBack);
        return 0;
    }

    public ILiveQualityData getQualityData() {
        return enterRoom ? new ILiveQualityData(0, 0) : null;
    }

    public int initRootViewArr(ILiveRootView[] views) {
        this.roomViews = views;
        return 0;
    }

    public ILiveRootView[] getRoomViewArr() {
        return roomViews;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    /** Turns this phone's playback of the room's audio on or off; the room itself goes on. */
    public int enableSpeaker(boolean bEnable) {
        speakerOn = bEnable;
        return 0;
    }

    public void onDestory() {
        if (enterRoom) {
            quitRoom(null);
        }
        roomViews = null;
    }
}
