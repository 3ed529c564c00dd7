/*
 * Static entry points for the audio meeting server calls. Each method fills a request body, builds
 * a request for one endpoint and enqueues it on NetworkClient, and the result goes to the caller's
 * callback. Calls that need only a channel id go through postRequest. File-sharing calls use their
 * own request classes, and their setParams runs before enqueue so the body fields are filled.
 * getChannelList is the one call that returns its result instead of using a callback.
 */
package com.galvonex.meeting.audio.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.AudioMeetingConstants;
import com.galvonex.meeting.audio.request.bean.AudioNormalBean;
import com.galvonex.meeting.audio.request.bean.CreateBean;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.AudioHeartCtoModel;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class AudioRequestApi {

    /**
     * A uid of 0 means no uid and is not set on the bean; any other value, e.g. 12345, is set.
     */
    public static void sendHeartbeat(String channelId, int uid
            , Response.ResponseCallback<AudioHeartCtoModel> callback) {
        AudioNormalBean cloudNewHeartModel = new AudioNormalBean();
        cloudNewHeartModel.setChannelId(channelId);
        if (uid != 0) {
            cloudNewHeartModel.setUid(uid);
        }
        ObjectJsonRequest<AudioHeartCtoModel> request = new ObjectJsonRequest<>(
                UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/hearbeat.json"),
                callback, cloudNewHeartModel, AudioHeartCtoModel.class
        );
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * XVoiceGroup.class matches the cast in AudioJoinCallback.onSuccess, which then passes the
     * provider app id on.
     */
    public static void joinChannel(String channelId, AudioJoinCallback callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/join.json", callback, XVoiceGroup.class);
    }

    public static void cancelConvert(String channelId, String shareFileId, Response.ResponseCallback<Boolean> callback) {
        CancelConvertRequest request = new CancelConvertRequest(callback);
        request.setParams(channelId, shareFileId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Shared path for calls whose body holds only the channel id. The reply is parsed into type T
     * for the callback, so the Class given must match the callback's type.
     */
    private static <T> void postRequest(String channelId, String url, Response.ResponseCallback<T> callback
            , Class<T> type) {
        AudioNormalBean cloudNewBean = new AudioNormalBean();
        cloudNewBean.setChannelId(channelId);
        ObjectJsonRequest<T> request = new ObjectJsonRequest<>(
                UrlUtils.buildUrl(url), callback, cloudNewBean, type);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * fileType may be null or empty; ShareConvertRequest then leaves it out of the body.
     */
    public static void shareConvert(String channelId, String shareFileId, String fileType, Response.ResponseCallback<Boolean> callback) {
        ShareConvertRequest request = new ShareConvertRequest(callback);
        request.setParams(channelId, shareFileId, fileType);
        NetworkClient.getInstance().enqueue(request);
    }

    public static void inviteUsers(String channelId, List<String> userIds, Response.ResponseCallback<String> callback) {
        AudioNormalBean cloudNewConfInviteModel = new AudioNormalBean();
        cloudNewConfInviteModel.setChannelId(channelId);
        cloudNewConfInviteModel.setUserIds(userIds);
        ObjectJsonRequest<String> request = new ObjectJsonRequest<>(
                UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/invite.json"), callback, cloudNewConfInviteModel, String.class);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * The reply is an XVoiceGroup handled by the same AudioJoinCallback that joinChannel uses.
     * requestCode is sent as the from type, and groupId may be null.
     */
    public static void startMeeting(@NonNull List<String> inviteeIds, @Nullable String groupId,
                                    boolean muteRing, int requestCode,AudioJoinCallback audioJoinCallback) {
        CreateBean createBean = new CreateBean();
        createBean.setFromType(requestCode);
        createBean.setMuteRing(muteRing);
        createBean.setGroupId(groupId);
        createBean.setInviteeIds(inviteeIds);
        // The title comes from a format string filled with the current user's name, read from
        // Me.get() on each call.
        String title = DeviceUtils.getFormattedString(AudioMeetingConstants.StringResources.meeting_create_title_format_audio, Me.get().name);
        createBean.setTitle(title);
        ObjectJsonRequest<XVoiceGroup> request = new ObjectJsonRequest<>(
                UrlUtils.buildUrl("openapi/client/v1/meeting/api/mobile/v2/start.json"), audioJoinCallback, createBean, XVoiceGroup.class);

        NetworkClient.getInstance().enqueue(request);

    }

    /**
     * PPTSetPageRequest adds the current time to the body and discards the reply.
     */
    public static void setPptPage(String channelId, int currentPageIndex, Response.ResponseCallback<Void> callback) {
        PPTSetPageRequest request = new PPTSetPageRequest(callback);
        request.setParams(channelId, currentPageIndex);
        NetworkClient.getInstance().enqueue(request);
    }

    public static void startShare(String channelId, String shareFileId, Response.ResponseCallback<PPTInfoBean> callback) {
        StartShareRequest request = new StartShareRequest(callback);
        request.setParams(channelId, shareFileId);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * This is the only call here that goes through executeSync. The Response comes back to the
     * caller and may be null, so callers must check it.
     */
    public static Response<List<XVoiceGroup>> getChannelList() {
        return new AudioListRequest().fetchChannelList();
    }

    public static void getShareInfo(String channelId, int showImageList, Response.ResponseCallback<PPTInfoBean> callback) {
        GetShareInfoRequest request = new GetShareInfoRequest(callback);
        request.setParams(channelId, showImageList);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * CommonRequestCallback is passed where a ResponseCallback<String> is expected, so the quit
     * reply is parsed as a String.
     */
    public static void quitMeeting(String channelId, CommonRequestCallback callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/quit.json", callback, String.class);
    }

    /**
     * Remind lists use RemindListRequest, whose parse turns a bad reply into an empty list instead
     * of an error. The url picks the plain or phone variant.
     */
    private static void fetchReminds(String url, String channelId
            , Response.ResponseCallback<List<String>> callback) {
        AudioNormalBean cloudNewBean = new AudioNormalBean();
        cloudNewBean.setChannelId(channelId);
        RemindListRequest request = new RemindListRequest(UrlUtils.buildUrl(url), callback, cloudNewBean);
        NetworkClient.getInstance().enqueue(request);
    }

    public static void remindUsers(String channelId, CommonRequestCallback callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/remind.json",callback, String.class);
    }

    public static void phoneRemindUsers(String channelId, CommonRequestCallback callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/phone/remind.json",callback, String.class);
    }

    public static void getChannelInfo(String channelId, Response.ResponseCallback<XVoiceGroup> callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/channelInfo.json", callback, XVoiceGroup.class);
    }

    public static void endMeeting(String channelId, Response.ResponseCallback<AudioEndCtoModel> callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/end.json",
                callback, AudioEndCtoModel.class);
    }

    public static void getInvitees(String channelId, Response.ResponseCallback<InviteeIdsModel> callback) {
        postRequest(channelId, "openapi/client/v1/meeting/api/mobile/v2/invitees.json"
                , callback, InviteeIdsModel.class);
    }

    public static void listReminds(String channelId, Response.ResponseCallback<List<String>> callback) {
        fetchReminds("openapi/client/v1/meeting/api/mobile/listReminds.json", channelId, callback);
    }

    public static void listPhoneReminds(String channelId, Response.ResponseCallback<List<String>> callback) {
        fetchReminds("openapi/client/v1/meeting/api/mobile/phone/listReminds.json", channelId, callback);
    }

    public static void endShare(String channelId, Response.ResponseCallback<Void> callback) {
        EndShareRequest request = new EndShareRequest(callback);
        request.setParams(channelId);
        NetworkClient.getInstance().enqueue(request);
    }
}
