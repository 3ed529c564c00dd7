package com.galvonex.meeting.av.callback;

import java.util.List;

/**
 * 腾讯IMCMD消息回调
 */
public interface TencentCmdListener {
    /**
     * 有用户进入房间
     */
    void onRoomEntered(String userId);

    /**
     * 有用户离开房间
     */
    void onRoomExited(String userId);

    /**
     * 有人下视频
     */
    void onDownVideo(String userId);

    /**
     * 请求连麦
     */
    void onRequestConnect(String userId);

    /**
     * 拒绝连麦
     */
    void onRejectConnect(String userId);

    /**
     * 同意连麦
     */
    void onAgreeConnect();

    /**
     * 邀请连麦
     */
    void onInviteConnect();

    /**
     * 邀请他人连麦
     */
    void onInvitePeople(List<String> userIdList);

    /**
     * 要求闭麦
     */
    void onAskMute();

    /**
     * 闭麦结果
     */
    void onClosedSpeakResult();

    /**
     * 请求发言人下麦
     */
    void onAskCloseSpeaker();

    /**
     * 切换主屏
     */
    void onMainScreenChanged(String userId, int type);

    /**
     * 要求退出房间
     */
    void onAskExit();

    /**
     * 广播要求退出房间
     */
    void onBroadcastAskExit(String userId);

    /**
     * 要求下视频
     */
    void onAskDown();
}
