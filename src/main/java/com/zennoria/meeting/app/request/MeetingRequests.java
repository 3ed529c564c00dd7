/*
 * Wraps every meeting-server call in a static method. Each method fills only the MeetingCtoInfo
 * fields that its endpoint under /gateway/livestream/api/newroom reads, then posts the body. Calls
 * with no response model go through sendEmptyRequest, and calls answered with a MeetingStateBean
 * go through sendStateRequest. Paged member lists are returned as RxJava observables built by
 * observeUserStatusList, which turns a failed or empty response into an error-instance value. The
 * class keeps no state between calls, and timestamps come from System.currentTimeMillis when the
 * body is built.
 */
package com.zennoria.meeting.app.request;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.request.ObjectJsonListRequest;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.file.ShareFileListCtoModel;
import com.zennoria.meeting.sdk.basis.manager.MeetingSdkManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static entry points for the meeting server. Each method builds a MeetingCtoInfo body, resolves
 * its gateway path through UrlUtils.toEndpointUrl and sends it through ObjectJsonRequest. Results reach the
 * callback, a returned value or an observable.
 */
public class MeetingRequests {

    /**
     * 预加入
     */
    public static void preJoin(String meetingId, MeetingModelCallback callback) {
        // The one-argument constructor carries only the meeting ID. Most methods below start from
        // it.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The support value is read from the MeetingSdkManager singleton each time, so the body
        // carries whatever value the manager holds at that moment.
        ctoInfo.setSupport(MeetingSdkManager.getInstance().getSupport());

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/preJoin"), callback, MeetingCtoModel.class, ctoInfo)
                .send();

    }


    /**
     * 预创建
     *
     * @param meetingType 类型
     * @param inviteeIds  邀请人列表
     * @param muteRing    是否静音铃声
     * @param groupId     群组ID
     * @param callback    CTO回调
     */
    public static void preEstablish(int meetingType, List<String> inviteeIds, boolean muteRing, String groupId,
                                    MeetingModelCallback callback) {
        // No meeting ID is set. The body carries only the meeting type, invitee list, ring muting,
        // support and group ID, and the reply is parsed as a MeetingCtoModel.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo();
        ctoInfo.setInviteeIds(inviteeIds);
        ctoInfo.setMuteRing(muteRing);
        ctoInfo.setMeetingType(meetingType);
        ctoInfo.setSupport(MeetingSdkManager.getInstance().getSupport());
        ctoInfo.setGroupId(groupId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/preEstablish"), callback, MeetingCtoModel.class, ctoInfo)
                .send();

    }

    /**
     * 预创建
     *
     * @param establishCtoInfo 建立信息
     * @param callback         CTO回调
     */
    public static void preEstablish(EstablishCtoInfo establishCtoInfo, MeetingModelCallback callback) {

        // The caller's EstablishCtoInfo is passed straight through as the body, to the same path
        // as the other overload. Nothing is added, so support and every other field must already
        // be filled by the caller.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/preEstablish"), callback, MeetingCtoModel.class, establishCtoInfo)
                .send();

    }


    /**
     * 创建会议室，即入会
     *
     * @param meetingId 会议ID
     * @param forward   转发设置（1是0否）
     * @param title     会议室名称
     * @param groupId   群聊ID
     * @param callback  cto回调
     */
    public static void establish(String meetingId, String title, boolean forward, String groupId,
                                 Response.ResponseCallback<JoinCtoModel> callback) {

        // In the other overloads the boolean constructor argument is the autoMike flag, so this
        // variant always sends autoMike as true.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, true);
        ctoInfo.setTitle(title);
        // The forward field is an int (modifyForward sets it from an int), so true sends 1 and
        // false sends 0.
        ctoInfo.setForward(forward ? 1 : 0);
        ctoInfo.setGroupId(groupId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/establish"), callback, JoinCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 创建会议
     *
     * @param meetingId 会议id
     * @param autoMike  入会后是否自动开启麦克风
     * @param callback  CTO回调
     */
    public static void establish(String meetingId, boolean autoMike,
                                 Response.ResponseCallback<JoinCtoModel> callback) {

        // Uses the same path and reply type as the four-argument establish, but leaves title,
        // forward and group ID unset and takes autoMike from the caller.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, autoMike);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/establish"), callback, JoinCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 加入会议
     *
     * @param meetingId 会议ID
     * @param autoMike  入会后是否自动来麦
     * @param callback  CTO回调
     */
    public static void join(String meetingId, boolean autoMike,
                            Response.ResponseCallback<JoinCtoModel> callback) {

        // Builds the same body as the two-argument establish (meeting ID plus autoMike). Only the
        // path differs.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, autoMike);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/join"), callback, JoinCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 获取通话会议室状态
     *
     * @param callback CTO回调
     */
    public static void getCallRoomStatus(Response.ResponseCallback<RoomStatusModel> callback) {

        // The body is null, unlike getRoomStatus, so no meeting ID is sent with this request.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/callRoomStatus"), callback, RoomStatusModel.class, null)
                .send();
    }

    /**
     * 获取会议室状态
     *
     * @param meetingId 会议ID
     * @param callback  CTO回调
     */
    public static void getRoomStatus(String meetingId, Response.ResponseCallback<RoomStatusModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/roomStatus"), callback, RoomStatusModel.class, ctoInfo)
                .send();
    }

    /**
     * 重新入会
     *
     * @param cameraStatus 摄像头状态
     * @param mikeStatus   麦克风状态
     * @param callback     CTO回调
     */
    public static void reJoin(String meetingId, boolean cameraStatus, boolean mikeStatus,
                              Response.ResponseCallback<ReJoinCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Device flags map true to 1 and false to 0. The update time stamps the body with the
        // client clock in milliseconds.
        ctoInfo.setCameraStatus(cameraStatus ? 1 : 0);
        ctoInfo.setMikeStatus(mikeStatus ? 1 : 0);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/reJoin"), callback, ReJoinCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 更新设备状态
     *
     * @param cameraStatus 摄像头状态
     * @param mikeStatus   麦克风状态
     */
    public static void updateDevice(String meetingId, String userId, boolean cameraStatus, boolean mikeStatus,
                                    Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        ctoInfo.setUid(userId);
        // The flags go into a nested DeviceState here, not into the top-level camera and mike
        // fields that reJoin and heartbeat use. For example, camera on with mike off builds
        // DeviceState(1, 0).
        MeetingCtoInfo.DeviceState state = new MeetingCtoInfo.DeviceState(cameraStatus ? 1 : 0, mikeStatus ? 1 : 0);
        ctoInfo.setState(state);

        // No model class is given, so the callback's type is String, unlike heartbeat, which
        // parses a MeetingStateBean.
        sendEmptyRequest("/gateway/livestream/api/newroom/updateDevice", ctoInfo, callback);
    }

    /**
     * 心跳
     *
     * @param cameraStatus 摄像头状态
     * @param userId       用户id
     * @param callback     回调
     */
    public static void heartbeat(String meetingId, String userId, int mikeStatus, int cameraStatus,
                                 Response.ResponseCallback<MeetingStateBean> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUpdateTime(System.currentTimeMillis());
        // Mike and camera arrive as raw ints and are copied unchanged, with no 1/0 mapping. In
        // this signature mike comes before camera, the reverse of updateDevice and reJoin, so
        // check argument order at call sites.
        ctoInfo.setMikeStatus(mikeStatus);
        ctoInfo.setCameraStatus(cameraStatus);
        ctoInfo.setUid(userId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/heartbeat"), callback, MeetingStateBean.class, ctoInfo)
                .send();
    }

    /**
     * 轻量心跳
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void littleHeartBeat(String meetingId,
                                       Response.ResponseCallback<LittleHeartBeatCtoModel> callback) {
        // Carries only the meeting ID, with no timestamp, uid or device state, unlike heartbeat.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/littleHeartBeat"), callback,
                        LittleHeartBeatCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 连麦
     *
     * @param meetingId    会议ID
     * @param autoMike     入会后是否自动开启麦克风
     * @param cameraStatus 摄像头状态
     * @param mikeStatus   麦克风状态
     * @param callback     回调
     */
    public static String conMike(String meetingId, boolean autoMike, boolean cameraStatus, boolean mikeStatus,
                                 Response.ResponseCallback<String> callback) {
        // Flags are mapped to 1/0 as in reJoin. The value that send() yields is returned to the
        // caller; only conMike and preConMike pass it on from sendEmptyRequest.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId, autoMike);
        ctoInfo.setCameraStatus(cameraStatus ? 1 : 0);
        ctoInfo.setMikeStatus(mikeStatus ? 1 : 0);
        ctoInfo.setUpdateTime(System.currentTimeMillis());

        return sendEmptyRequest("/gateway/livestream/api/newroom/conMike", ctoInfo, callback);
    }


    /**
     * 退出会议
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void quit(String meetingId,
                            Response.ResponseCallback<String> callback) {
        // Sends only the meeting ID. The other quit overload posts to the same path and adds
        // newHostId.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        sendEmptyRequest("/gateway/livestream/api/newroom/quit", ctoInfo, callback);
    }

    /**
     * 退出会议,附带会议管理员ID
     *
     * @param meetingId 会议ID
     * @param newHost   新会议管理员ID
     * @param callback  回调
     */
    public static void quit(String meetingId, String newHost,
                            Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // This field is the only difference from the one-argument quit.
        ctoInfo.setNewHostId(newHost);

        sendEmptyRequest("/gateway/livestream/api/newroom/quit", ctoInfo, callback);
    }

    /**
     * 销毁会议
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void destroy(String meetingId,
                               Response.ResponseCallback<MeetingDestroyCtoModel> callback) {
        // Unlike quit, the reply is parsed into a MeetingDestroyCtoModel rather than left as a
        // String.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/destroy"), callback, MeetingDestroyCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 修改会议设置
     *
     * @param meetingId        会议ID
     * @param displayConnected 是否显示
     * @param callback         回调
     */
    public static void modifyDisplayConnect(String meetingId, int displayConnected,
                                            Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // modifyDisplayConnect, modifyForward, modifyPrivacy and modifyTitle all post to
        // modifyMeetingSetting, each with the meeting ID and exactly one setting field filled.
        ctoInfo.setDisplayConnect(displayConnected);
        sendEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", ctoInfo, callback);
    }

    /**
     * Forward is passed as a raw int here, while establish maps a boolean to 1 or 0 for the same
     * field.
     */
    public static void modifyForward(String meetingId, int forward,
                                     Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ctoInfo.setForward(forward);
        sendEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", ctoInfo, callback);
    }

    /**
     * Only two privacy values can come from this method. For example, openCode true sends privacy
     * 0 and openCode false sends 3.
     */
    public static void modifyPrivacy(String meetingId, boolean openCode,
                                     Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // The boolean is inverted into the int: true gives 0, not 1.
        ctoInfo.setPrivacy(openCode ? 0 : 3);
        sendEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", ctoInfo, callback);
    }

    /**
     * Sets the same title field that the four-argument establish fills when the room is created.
     */
    public static void modifyTitle(String meetingId, String title,
                                   Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ctoInfo.setTitle(title);
        sendEmptyRequest("/gateway/livestream/api/newroom/modifyMeetingSetting", ctoInfo, callback);
    }

    /**
     * 获取参与者列表
     *
     * @param meetingId 会议ID
     * @param targetId  目标ID
     * @param callback  回调
     */
    public static void getTargets(String meetingId, String targetId,
                                  Response.ResponseCallback<TargetCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // The target ID is the only field added to the body, and the reply arrives as one
        // TargetCtoModel.
        ctoInfo.setTargetId(targetId);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/targets"), callback, TargetCtoModel.class, ctoInfo)
                .send();

    }

    /**
     * 设置成员禁言
     *
     * @param meetingId 会议ID
     * @param status    禁言操作
     * @param userId    用户ID
     * @param callback  回调
     */
    public static void muteUser(String meetingId, boolean status, String userId,
                                Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // status true sends muteAction 1 and false sends 0. The single user goes in a one-element
        // userIds list. muteAllUsers uses the same muteUser path with all set instead of a list.
        ctoInfo.setMuteAction(status ? 1 : 0);
        ctoInfo.setUserIds(Collections.singletonList(userId));

        sendEmptyRequest("/gateway/livestream/api/newroom/muteUser", ctoInfo, callback);
    }

    /**
     * 移除成员
     *
     * @param meetingId 会议ID
     * @param userId    移除的参与者的用户ID
     * @param callback  回调
     */
    public static void kick(String meetingId, String userId,
                            RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // Routed through sendStateRequest, so the RequestCallback receives a MeetingStateBean
        // parse rather than a String.
        ctoInfo.setUserIds(Collections.singletonList(userId));

        sendStateRequest("/gateway/livestream/api/newroom/kick", ctoInfo, callback);
    }

    /**
     * 移交管理员
     *
     * @param meetingId  会议ID
     * @param targetUser 目标用户
     * @param callback   回调
     */
    public static void giveHost(String meetingId, String targetUser,
                                RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The target goes in the single userId field, not the userIds list that kick and muteUser
        // fill.
        ctoInfo.setUserId(targetUser);
        sendStateRequest("/gateway/livestream/api/newroom/giveHost", ctoInfo, callback);
    }

    /**
     * 切换麦模式
     *
     * @param meetingId 会议ID
     * @param mode      类型
     * @param callback  回调
     */
    public static void changeMode(String meetingId, int mode,
                                  Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // The mode int is sent unchanged. The callback gets a String because no model is parsed.
        ctoInfo.setMode(mode);
        sendEmptyRequest("/gateway/livestream/api/newroom/changeMode", ctoInfo, callback);
    }

    /**
     * 禁言所有人，取消禁言
     *
     * @param meetingId 会议ID
     * @param status    true禁言
     * @param callback  回调
     */
    public static void muteAllUsers(String meetingId, boolean status,
                                    Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // all is true and no userIds list is set. The muteAction codes match muteUser: true sends
        // 1, false sends 0.
        ctoInfo.setAll(true);
        ctoInfo.setMuteAction(status ? 1 : 0);
        sendEmptyRequest("/gateway/livestream/api/newroom/muteUser", ctoInfo, callback);
    }


    /**
     * 邀请入会室
     *
     * @param meetingId 会议ID
     * @param userIds   列表
     * @param callback  回调
     */
    public static void invite(String meetingId, List<String> userIds,
                              Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setInviteeIds(userIds);
        // Ring muting is always false here, whereas preEstablish takes it from the caller.
        ctoInfo.setMuteRing(false);
        sendEmptyRequest("/gateway/livestream/api/newroom/invite", ctoInfo, callback);
    }

    /**
     * 重新邀请
     *
     * @param meetingId 会议ID
     * @param userId    邀请人
     * @param callback  回调
     */
    public static void reInvite(String meetingId, String userId,
                                Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // A one-element list with all set to false targets one invitee. reInviteAll hits the same
        // path with all set to true and no list, and parses a ReInviteCtoModel instead of a
        // String.
        ctoInfo.setUserIds(Collections.singletonList(userId));
        ctoInfo.setAll(false);
        ctoInfo.setMuteRing(false);
        sendEmptyRequest("/gateway/livestream/api/newroom/reInvite", ctoInfo, callback);
    }

    /**
     * 重新邀请所有人
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void reInviteAll(String meetingId, Response.ResponseCallback<ReInviteCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setAll(true);
        ctoInfo.setMuteRing(false);
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/reInvite"), callback, ReInviteCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 字幕开关
     *
     * @param meetingId 会议ID
     * @param action    是否开启
     * @param callback  回调
     */
    public static void switchSubtitle(String meetingId, boolean action,
                                      Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // true sends 1 and false sends 0.
        ctoInfo.setSubtitleSwitch(action ? 1 : 0);
        sendEmptyRequest("/gateway/livestream/api/newroom/meetingSubtitleSwitch", ctoInfo, callback);
    }

    /**
     * 获取静音用户列表
     *
     * @param meetingId 会议ID
     */
    public static String getMuteUsers(String meetingId,
                                      Response.ResponseCallback<MeetingUserStatusListModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Returns send()'s value, as do conMike, preConMike, getShareFile and getShareFiles. The
        // other public request methods here return nothing.
        return ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/getMuteUsers"), callback, MeetingUserStatusListModel.class,
                        ctoInfo)
                .send();
    }

    /**
     * 切换主屏幕
     *
     * @param meetingId  会议ID
     * @param targetUser 目标用户的用户
     * @param callback   回调
     */
    public static void switchMainScreen(String meetingId, String targetUser,
                                        RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The target goes in mainUserId, a field that no other method here sets.
        ctoInfo.setMainUserId(targetUser);
        sendStateRequest("/gateway/livestream/api/newroom/switchMainScreen", ctoInfo, callback);
    }

    /**
     * 申请打开麦克风请求
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void applyMike(String meetingId,
                                 Response.ResponseCallback<String> callback) {
        // applyMike, cancelApplyMike and phone each send only the meeting ID, so only the endpoint
        // path tells them apart.
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        sendEmptyRequest("/gateway/livestream/api/newroom/applyMike", ctoInfo, callback);
    }

    /**
     * 取消申请打开麦克风请求
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void cancelApplyMike(String meetingId,
                                       Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        sendEmptyRequest("/gateway/livestream/api/newroom/cancelApplyMike", ctoInfo, callback);
    }

    /**
     * 电话请求
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void phone(String meetingId,
                             Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        sendEmptyRequest("/gateway/livestream/api/newroom/phone", ctoInfo, callback);
    }

    /**
     * 同意申请打开麦克风
     *
     * @param meetingId 会议ID
     * @param applyMech 申请麦克人
     * @param callback  回调
     */
    public static void agreeApplyMike(String meetingId, String applyMech,
                                      Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The applicant goes in a one-element userIds list. disagreeApplyMike builds the same body
        // and differs only in path.
        ctoInfo.setUserIds(Collections.singletonList(applyMech));
        sendEmptyRequest("/gateway/livestream/api/newroom/agreeApplyMike", ctoInfo, callback);
    }

    /**
     * 拒绝申请打开麦克风
     *
     * @param meetingId 会议ID
     * @param applyMech 申请麦克人
     * @param callback  回调
     */
    public static void disagreeApplyMike(String meetingId, String applyMech,
                                         Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(applyMech));
        sendEmptyRequest("/gateway/livestream/api/newroom/disagreeApplyMike", ctoInfo, callback);
    }

    /**
     * 对单个用户发送静音操作 1
     *
     * @param meetingId 会议ID
     * @param applyMech 目标用户
     * @param callback  回调
     */
    public static void muteUserActionOne(String meetingId, String applyMech,
                                         Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(applyMech));
        ctoInfo.setAll(false);
        // actions holds one code (1 here, 2 in muteUserActionTwo), and all is false, so only the
        // listed user is targeted.
        ctoInfo.setActions(Collections.singletonList(1));
        sendEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    /**
     * 对单个用户发送静音操作 2
     *
     * @param meetingId 会议ID
     * @param applyMech 目标用户
     * @param callback  回调
     */
    public static void muteUserActionTwo(String meetingId, String applyMech,
                                         Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setUserIds(Collections.singletonList(applyMech));
        ctoInfo.setAll(false);
        // Identical to muteUserActionOne except that the single action code is 2.
        ctoInfo.setActions(Collections.singletonList(2));
        sendEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    /**
     * 对所有人发送静音操作 1
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void muteAllActionOne(String meetingId,
                                        Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // all is true and no user list is set, which makes this the everyone form of action 1. No
        // everyone form of action 2 appears in this class.
        ctoInfo.setAll(true);
        ctoInfo.setActions(Collections.singletonList(1));
        sendEmptyRequest("/gateway/livestream/api/newroom/mute", ctoInfo, callback);
    }

    /**
     * 邀请连麦
     *
     * @param meetingId 会议ID
     * @param userId    被邀请连麦的人员ID
     * @param callback  回调
     */
    public static void inviteConMike(String meetingId, String userId,
                                     Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The invitee goes in the single userId field, as in kickConMike and giveHost.
        ctoInfo.setUserId(userId);

        sendEmptyRequest("/gateway/livestream/api/newroom/inviteConMike", ctoInfo, callback);
    }

    /**
     * 结束掉控麦中的人
     *
     * @param meetingId 会议ID
     * @param userId    的人员ID
     * @param callback  回调
     */
    public static void kickConMike(String meetingId, String userId,
                                   RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // Uses sendStateRequest, so a MeetingStateBean parse reaches the RequestCallback.
        ctoInfo.setUserId(userId);

        sendStateRequest("/gateway/livestream/api/newroom/kickConMike", ctoInfo, callback);
    }

    /**
     * 控麦中的人主动退出
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void closeConMike(String meetingId, RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Only the meeting ID is sent; the server identifies the caller without a user field in
        // the body.
        sendStateRequest("/gateway/livestream/api/newroom/closeConMike", ctoInfo, callback);
    }

    /**
     * 告诉服务器准备连麦
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static String preConMike(String meetingId,
                                    Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // One of the two sendEmptyRequest callers that hand send()'s value back, the other being
        // conMike.
        return sendEmptyRequest("/gateway/livestream/api/newroom/preConMike", ctoInfo, callback);
    }

    /**
     * 获取麦克人员列表
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void getMikeUsersStatus(String meetingId,
                                          Response.ResponseCallback<MeetingUserStatusListModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // desc is false, the same value observeUserStatusList sets for its list queries.
        ctoInfo.setDesc(false);
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/mikeUsersStatus"), callback, MeetingUserStatusListModel.class,
                        ctoInfo)
                .send();
    }

    /**
     * 获取麦克人员列表
     *
     * @param meetingId 会议ID
     */
    public static Observable<MeetingUserStatusListModel> observeMikeUsersStatus(String meetingId) {
        // Passes null lastId, lastTime and size, so the body carries no paging cursor or page
        // size.
        return observeUserStatusList("/gateway/livestream/api/newroom/mikeUsersStatus", meetingId, null, null, null);
    }


    /**
     * The three paging arguments are copied into the body as given. observeJoinUsersFromStart
     * shows a first-page call: null lastId, lastTime 0 and a caller-chosen size.
     */
    public static Observable<MeetingUserStatusListModel> observeJoinUsers(String meetingId, String lastId, Long lastTime,
                                                                 Integer size) {
        return observeUserStatusList("/gateway/livestream/api/newroom/joinUsers", meetingId, lastId, lastTime, size);
    }


    /**
     * 请求人员状态列表，失败或结果为空时返回错误实例
     */
    private static Observable<MeetingUserStatusListModel> observeUserStatusList(String service, String meetingId, String lastId,
                                                                       Long lastTime, Integer size) {
        // The same body shape serves joinUsers, unjoinUsers, applyMikeUsers and mikeUsersStatus.
        // Only the path and the paging values change.
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        meetingCtoInfo.setLastId(lastId);
        meetingCtoInfo.setSize(size);
        meetingCtoInfo.setDesc(false);
        meetingCtoInfo.setLastTime(lastTime);
        // The callback is null because the result is read from the observable that rxRequest
        // returns below.
        ObjectJsonRequest objectJsonRequest = ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl(service), null, MeetingUserStatusListModel.class,
                        meetingCtoInfo);

        // flatMap turns each Response into a one-item observable, so subscribers receive a model
        // rather than an error for a failed response. An error raised by rxRequest itself still
        // passes through to onError unchanged.
        return NetworkClient.getInstance().rxRequest(objectJsonRequest)
                .flatMap(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The raw Function type hands over an Object, so it is cast to Response
                        // before being read as Response<MeetingUserStatusListModel>.
                        return toUserStatusList((Response) o);
                    }

                    public ObservableSource<MeetingUserStatusListModel> toUserStatusList(Response<MeetingUserStatusListModel> response) throws Exception {
                        // For example, isSuccess() true with a non-null result emits that result.
                        // isSuccess() false, or a null result, emits
                        // MeetingUserStatusListModel.createErrorInstance().
                        return Observable.just(response.isSuccess() && response.getResult() != null ? response.getResult()
                                : MeetingUserStatusListModel.createErrorInstance());
                    }
                });

    }


    public static Observable<MeetingUserStatusListModel> observeJoinUsersFromStart(String meetingId, Integer size) {
        // Passes lastTime as 0L rather than null, so the first-page body sends a time of 0
        // together with a null lastId.
        return observeJoinUsers(meetingId, null, 0L, size);
    }

    public static Observable<MeetingUserStatusListModel> observeApplyMikeUsers(String meetingId, int size) {
        // Only size is set; the int is boxed to Integer and lastId and lastTime stay null. The
        // method returns one page and has no cursor parameters for later pages.
        return observeUserStatusList("/gateway/livestream/api/newroom/applyMikeUsers", meetingId, null, null, size);

    }

    public static Observable<MeetingUserStatusListModel> observeUnjoinUsers(String meetingId, String lastId, Long lastTime,
                                                                   Integer size) {
        // Same shape as observeJoinUsers, pointed at the unjoinUsers path.
        return observeUserStatusList("/gateway/livestream/api/newroom/unjoinUsers", meetingId, lastId, lastTime, size);
    }

    /**
     * 移除共享文件
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void removeShareFile(String meetingId, String url,
                                       Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The url argument is sent in the fileBizId field, the same field that shareFile,
        // getShareFile and flipPage fill.
        ctoInfo.setFileBizId(url);

        sendEmptyRequest("/gateway/livestream/api/newroom/removeShareFile", ctoInfo, callback);
    }

    /**
     * 分享文件
     *
     * @param meetingId 会议ID
     * @param fileId    文件ID
     * @param callback  回调
     */
    public static void shareFile(String meetingId, String fileId,
                                 Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // The file is identified by fileBizId, not by the fileId that uploadShareFile sets.
        ctoInfo.setFileBizId(fileId);

        sendEmptyRequest("/gateway/livestream/api/newroom/shareFile", ctoInfo, callback);
    }

    /**
     * 上传共享文件
     *
     * @param meetingId 会议ID
     * @param fileId    文件ID
     * @param callback  回调
     */
    public static void uploadShareFile(String meetingId, String fileId, String fileName,
                                       Response.ResponseCallback<ShareFileCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Upload is the only call that sets fileId, fileName and platformType. platformType is
        // always 2 here.
        ctoInfo.setFileId(fileId);
        ctoInfo.setFileName(fileName);
        ctoInfo.setPlatformType(2);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/uploadShareFile"), callback,
                        ShareFileCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 获取共享文件
     *
     * @param meetingId 会议ID
     * @param fileBizId 文件ID
     * @param callback  回调
     */
    public static String getShareFile(String meetingId, String fileBizId,
                                      Response.ResponseCallback<ShareFileCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Returns send()'s value alongside delivering the ShareFileCtoModel to the callback.
        ctoInfo.setFileBizId(fileBizId);

        return ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/getShareFile"), callback,
                        ShareFileCtoModel.class, ctoInfo)
                .send();
    }


    /**
     * 获取共享文件列表
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static String getShareFiles(String meetingId,
                                       Response.ResponseCallback<ShareFileListCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Sends only the meeting ID and parses the whole list into one ShareFileListCtoModel.
        return ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/getShareFiles"), callback,
                        ShareFileListCtoModel.class, ctoInfo)
                .send();
    }

    /**
     * 文件翻页
     *
     * @param meetingId 会议ID
     * @param page      页码
     * @param callback  回调
     */
    public static void flipPage(String meetingId, String bizId, int page,
                                Response.ResponseCallback<String> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        ctoInfo.setFileBizId(bizId);
        // The page number goes into the body's index field unchanged.
        ctoInfo.setIndex(page);

        // Builds the empty request inline rather than through sendEmptyRequest. The effect is the
        // same except that send()'s value is dropped.
        ObjectJsonRequest
                .newEmptyRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/flipPage"), callback, ctoInfo)
                .send();
    }

    /**
     * 获取讨论组
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void getLeftoverGroups(String meetingId,
                                         Response.ResponseCallback<RelateGroupCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // The body has only the meeting ID. The reply type is the same RelateGroupCtoModel that
        // relateGroups receives.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/leftoverGroup"), callback, RelateGroupCtoModel.class,
                        ctoInfo)
                .send();
    }


    /**
     * 发送消息
     *
     * @param meetingId 会议ID
     * @param message   消息内容
     * @param callback  回调
     */
    public static void sendMessage(String meetingId, String message,
                                   Response.ResponseCallback<CommentCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setMsg(message);

        // setEnableNullModel(true) is turned on here, in getComments, in sendLike and in
        // sendStateRequest. The other model requests in this class leave it off.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/sendMessage"), callback, CommentCtoModel.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * The room's latest comment, read when a live meeting's comment list opens.
     */
    public static void getComments(String meetingId,
                                   Response.ResponseCallback<CommentCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Sends only the meeting ID, and the reply uses the same CommentCtoModel type and
        // null-model setting as sendMessage.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/getMessage"), callback, CommentCtoModel.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * 发送点赞
     *
     * @param meetingId 会议ID
     * @param callback  回调
     */
    public static void sendLike(String meetingId,
                                Response.ResponseCallback<CommentCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        // Same as getComments but posted to sendLike; no message text is set.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/sendLike"), callback, CommentCtoModel.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * 关联群组
     *
     * @param meetingId 会议ID
     * @param groupIds  群ID
     * @param callback  回调
     */
    public static void relateGroups(String meetingId, Collection<String> groupIds,
                                    Response.ResponseCallback<RelateGroupCtoModel> callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        // The collection is handed to the body as given, and the reply is parsed into a
        // RelateGroupCtoModel.
        ctoInfo.setGroupIds(groupIds);

        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/relateGroup"), callback, RelateGroupCtoModel.class,
                        ctoInfo)
                .send();
    }

    /**
     * 语音提醒
     *
     * @param callback 回调
     */
    public static void voiceNotice(String meetingId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        // voiceNotice and msgNotice build identical bodies with only the meeting ID; the path
        // alone differs.
        sendEmptyRequest("/gateway/livestream/api/newroom/voiceNotice", meetingCtoInfo, callback);
    }

    /**
     * 消息提醒
     *
     * @param callback 回调
     */
    public static void msgNotice(String meetingId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        sendEmptyRequest("/gateway/livestream/api/newroom/msgNotice", meetingCtoInfo, callback);
    }

    /**
     * 分享至群组
     *
     * @param callback 回调
     */
    public static void shareGroup(String meetingId, Response.ResponseCallback<ShareGroupCtoModel> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        // Only the meeting ID is sent, and the reply is parsed into a ShareGroupCtoModel.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/shareGroup"), callback, ShareGroupCtoModel.class,
                        meetingCtoInfo)
                .send();
    }

    /**
     * 分享
     *
     * @param callback 回调
     */
    public static void share(String meetingId, Response.ResponseCallback<ShareCtoModel> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        // Same body as shareGroup, but posted to the share path and parsed into a ShareCtoModel.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/share"), callback, ShareCtoModel.class,
                        meetingCtoInfo)
                .send();
    }

    /**
     * 获取会议设置
     *
     * @param callback 回调
     */
    public static void getMeetingSetting(String meetingId, Response.ResponseCallback<MeetingPrivacy> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        // The reply is parsed into a MeetingPrivacy, which holds the settings that the modify*
        // methods change one field at a time.
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/getMeetingSetting"), callback,
                        MeetingPrivacy.class, meetingCtoInfo)
                .send();
    }

    /**
     * 拒接
     *
     * @param callback 回调
     */
    public static void reject(String meetingId, Response.ResponseCallback<String> callback) {
        MeetingCtoInfo meetingCtoInfo = new MeetingCtoInfo(meetingId);
        // Sends only the meeting ID through the no-model path, so the callback gets a String.
        sendEmptyRequest("/gateway/livestream/api/newroom/reject", meetingCtoInfo, callback);
    }

    /**
     * Sends only the meeting ID through sendStateRequest.
     */
    public static void quitShareScreen(String meetingId, RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);

        sendStateRequest("/gateway/livestream/api/newroom/quitShareScreen", ctoInfo, callback);
    }

    public static void quitShareFile(String meetingId, String userId,
                                     RequestCallback callback) {
        MeetingCtoInfo ctoInfo = new MeetingCtoInfo(meetingId);
        ctoInfo.setFileBizId(userId);

        // Uses the state path like quitShareScreen, so the callback gets a MeetingStateBean parse.
        sendStateRequest("/gateway/livestream/api/newroom/quitShareFile", ctoInfo, callback);
    }

    /**
     * Shared by every endpoint that has no response model. It resolves the path through
     * UrlUtils.toEndpointUrl, posts with newEmptyRequest and returns send()'s value.
     */
    private static String sendEmptyRequest(String service, MeetingCtoInfo ctoInfo, Response.ResponseCallback<String> callback) {
        return ObjectJsonRequest
                .newEmptyRequest(UrlUtils.toEndpointUrl(service), callback, ctoInfo)
                .send();
    }

    /**
     * Shared by kick, giveHost, switchMainScreen, kickConMike, closeConMike, quitShareScreen and
     * quitShareFile. Each passes a RequestCallback, and the reply is parsed as a MeetingStateBean
     * with null models enabled.
     */
    private static void sendStateRequest(String service, MeetingCtoInfo ctoInfo, RequestCallback callback) {
        ObjectJsonRequest
                .newRequest(UrlUtils.toEndpointUrl(service), callback, MeetingStateBean.class, ctoInfo)
                .setEnableNullModel(true)
                .send();
    }

    /**
     * Unlike every other method here, this one sends no body, calls post() rather than send(), and
     * returns the Response to the caller instead of using a caller callback. The anonymous Gson
     * TypeToken keeps the List<RoomModel> element type so the list can be parsed.
     */
    public static Response<List<RoomModel>> getRooms() {
        return new ObjectJsonListRequest<>(UrlUtils.toEndpointUrl("/gateway/livestream/api/newroom/rooms"),
                new MeetingResponseCallback<>(), null, new TypeToken<List<RoomModel>>() {
        })
                .post();
    }
}
