package com.galvonex.meeting.av.helper.main;

import android.content.Context;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.av.callback.MeetingCallback;
import com.galvonex.meeting.av.widget.VideoRenderParams;

import java.util.Set;

/*
 * Decription : 腾讯房间
 */

public interface RoomController {
    /**
     * 启动聊天室用户信息
     *
     * @param context 上下文对象
     */
    void init(Context context);

    /**
     * 启动聊天室
     *
     * @param context  上下文对象
     * @param sdkAppId 腾讯云sdkappid
     */
    void init(Context context, int sdkAppId);

    /**
     * 销毁
     */
    void destroy();

    /**
     * 登录聊天室
     *
     * @param id   用户id
     * @param sig  加密sessionId
     * @param callback 数据回调
     */
    void login(String id, String sig, MeetingCallback callback);

    /**
     * 创建聊天室
     * @param meetingType 会议类型 {@link MeetingType}
     * @param title 标题
     * @param camera 是否开启摄像头
     * @param isMute 是否静音
     * @param callback 数据回调
     */
    void createRoom(int meetingType, String title, boolean camera, boolean isMute, MeetingCallback callback);

    /**
     * 进入聊天室
     *
     * @param roomId    房间id
     * @param userSig   用户签名
     * @param groupId   七彩云id
     * @param isMute    默认静音
     * @param camera    是否开启摄像头
     * @param callback  数据回调
     */
    void enterRoom(int roomId, String userSig, String groupId, boolean isMute, boolean camera, MeetingCallback callback);

    /**
     * 是否在房间内
     *
     * @return 否
     */
    boolean isEnterRoom();

    /**
     * 是否登录
     *
     * @return 否
     */
    boolean isLogin();

    /**
     * 更新人员为视频模式
     */
    void upVideo();

    /**
     * 主动旁路
     */
    void pauseLive();

    /**
     * 主动恢复旁路
     */
    void resumeLive();

    /**
     * 设置连麦开启状态
     *
     * @param enabled 是否开启
     */
    void setMicEnabled(boolean enabled, MeetingCallback callback);

    /**
     * 开启或关闭扬声器
     *
     * @param enabled true 打开 false 关闭
     */
    void setSpeakerEnabled(boolean enabled);

    /**
     * 设置摄像头打开状态
     *
     * @param enabled 是否打开
     */
    void setCameraEnabled(boolean enabled);

    /**
     * 获取成员信息，包括自己
     *
     * @param memberId 用户id
     */
    VideoRenderParams getMemberById(String memberId);

    /**
     * 是否有视频成员，包括自己
     *
     * @return true 有
     */
    boolean hasVideo();

    /**
     * 是否断言为同一个房间
     *
     * @param roomGroup 群id
     * @param roomTitle 群名
     * @return 是否匹配
     */
    boolean isSameRoom(String roomGroup, String roomTitle);

    /**
     * 麦克风是否打开
     *
     * @return 是否
     */
    boolean isMicEnabled();

    /**
     * 摄像头是否打开
     *
     * @return 是否
     */
    boolean isCameraEnabled();

    /**
     * 是否在说话
     *
     * @return 是否
     */
    boolean isSpeaking();

    /**
     * 增加视频成员，包括自己
     *
     * @param params 视频容器
     */
    void addVideoView(ILiveRootView params);

    /**
     * 增加视频成员，包括自己
     *
     * @param views 视频容器
     */
    void addVideoViews(ILiveRootView[] views);

    /**
     * 获取视频成员
     */
    ILiveRootView[] getVideoViews();

    /**
     * 添加成员
     *
     * @param params {@link VideoRenderParams} 容器参数及实例
     */
    void addMember(VideoRenderParams params);

    /**
     * 是否含有成员
     *
     * @param params {@link VideoRenderParams} 容器参数及实例
     * @return 是否
     */
    boolean hasMember(VideoRenderParams params);

    /**
     * 获取成员
     *
     * @return 成员
     */
    Set<VideoRenderParams> getMembers();

    /**
     * 移除旁路视图
     *
     * @param view 视频容器
     */
    void removeVideoView(ILiveRootView view);

    /**
     * 释放视频资源
     */
    void releaseVideoViews();

    /**
     * 获取监听注册者
     */
    RoomListeners getListenerRegistry();

    /**
     * 删除房间回调
     */
    void removeRoomCallback(MeetingCallback callback);

    /**
     * 添加房间回调
     */
    void addRoomCallback(MeetingCallback callback);

    /**
     * 清除成员
     */
    void clearMembers();

    /**
     * 通知断开
     */
    void closeRoom();

    /**
     * 恢复
     */
    void resumeVideo();

    /**
     * 暂停
     */
    void pauseVideo();

    /**
     * 关闭所有人员
     */
    void muteAll();

    /**
     * 打开所有人员
     */
    void unmuteAll();

    /**
     * 恢复状态
     */
    void resetState();

    /**
     * 获取七彩云id
     */
    String getGroupId();

    /**
     * 是否静音
     *
     * @param id     用户id
     * @param action 是否静音
     */
    boolean isMemberMuted(String id, int action);

    /**
     * 获取房间id
     */
    int getRoomId();

    // The room as the live screens drive it (LiveRoomController); the names above stand for the
    // same room under the names of the older screens.

    String getMyUserId();

    void setLiveMasterRole();

    void setLiveGuestRole();

    void setGuestRole();

    void logout(MeetingCallback callback);

    boolean isLoggedInAs(String identifier, String password);

    void requestVideoData(VideoRenderParams param);

    void cancelAllMemberVideos();

    VideoRenderParams findMemberByIdentifier(String identifier);

    void setMicEnabled(boolean enabled);

    boolean isNetworkGood();

    void enableBeautyFilter();

    void switchCamera();

    void initRootViews(ILiveRootView[] views);

    ILiveRootView[] getRoomViews();

    void initRootView(ILiveRootView view);

    void joinRoom(int groupId, String hostId, String controlRole, boolean autoCamera, boolean enableBean, MeetingCallback callback);

    void refreshFrontCameraState();

    void leaveRoom();

    void quitRoom(MeetingCallback callback);

    boolean isMember(VideoRenderParams param);

    boolean containsMember(String identifier, int srcType);

    boolean isScreenSharing();

    void updateVideoMirror(ILiveRootView rootView);

    RoomListeners getListeners();

    void setScreenShare(boolean open, MeetingCallback callback);
}
