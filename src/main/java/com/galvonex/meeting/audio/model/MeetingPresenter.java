/*
 * Sits between a MeetingView and an AgoraModel. It creates the model with itself as the
 * ModelCallback and forwards each model callback unchanged to the view, while user actions such as
 * mute, speaker, host mode, leave and end go to the model. Other server calls go straight through
 * AudioRequestApi with the caller's callbacks. init starts the model and release stops it, so
 * release must follow init to remove the bus registration and quit the worker thread.
 */
package com.galvonex.meeting.audio.model;

import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.person.MemberInfo;
import com.galvonex.meeting.audio.model2.AudioEvent;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.InviteeIdsModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class MeetingPresenter implements AgoraModel.ModelCallback {

    private AgoraModel model;
    private PersonLoader personLoader;
    private MeetingView view;


    public interface MeetingView {
        void updatePersonList(List<MemberInfo> sublist, List<RemotePersonStatus> statusTable);

        void updateMicState(boolean muteLocal, boolean isMuted);

        void updatePersonStatus(MemberInfo member, RemotePersonStatus status);

        void updatePersonStatusFlagged(MemberInfo model, boolean available,
                                       RemotePersonStatus status);

        void onJoinStatus(AgoraModel.JoinStatus status);

        void onMeetingStatus(AgoraModel.MeetingStatus status, Object... msg);

        void onVolumeList(List<AudioEvent.ErrorResult> payload);

        void onInvitees(List<String> userIds);

        void setVideoState(boolean data);

        void setSpeakState(boolean data);

        void onVolumeLevel(int volume);
    }

    /**
     * The model is built before view is assigned, which works because AgoraModel's constructor
     * makes no callbacks. The view is set before init can trigger any.
     */
    public MeetingPresenter(XVoiceGroup group, MeetingView view) {
        model = new AgoraModel(group, this);
        personLoader = new PersonLoader();
        this.view = view;
    }

    @Override
    public void updatePersonList(List<MemberInfo> sublist, List<RemotePersonStatus> statusTable) {
        getView().updatePersonList(sublist, statusTable);
    }

    @Override
    public void updateMicState(boolean muteLocal, boolean isMuted) {
        getView().updateMicState(muteLocal, isMuted);
    }

    @Override
    public void updatePersonStatus(MemberInfo member, RemotePersonStatus status) {
        getView().updatePersonStatus(member, status);
    }

    @Override
    public void updatePersonStatusFlagged(MemberInfo model, boolean available, RemotePersonStatus status) {
        getView().updatePersonStatusFlagged(model, available, status);
    }

    @Override
    public void onJoinStatus(AgoraModel.JoinStatus status) {
        getView().onJoinStatus(status);
    }

    /**
     * msg is passed on as the same array, so the view receives the extras exactly as the model
     * sent them, for example the close reason with STATUS_CREATOR_CLOSED.
     */
    @Override
    public void onMeetingStatus(AgoraModel.MeetingStatus status, Object... msg) {
        getView().onMeetingStatus(status, msg);
    }

    public void sendRequest(String from, CommonRequestCallback  callback){
        AudioRequestApi.remindUsers(from, callback);
    }

    public void checkAccountFlag(String account, String corpId, Response.ResponseCallback<Boolean> callback){
        AudioRequestApi.cancelConvert(account, corpId, callback);
    }

    public void checkWithFlag(String account, String openid, String corpId, Response.ResponseCallback<Boolean> callback){
        AudioRequestApi.shareConvert(account, openid, corpId, callback);
    }

    public void setUserMute(String uid, boolean mute){
        getModel().setUserMute(uid, mute);
    }

    /**
     * Clears the locally tracked meeting and has the engine quit. It then asks the server to end
     * the meeting for this channel, with the response going to the caller's callback.
     */
    public void endMeeting(Response.ResponseCallback<AudioEndCtoModel> callback){
        MeetingRoomManager.getInstance().clearCurrentMeeting();
        getModel().startRecording();
        AudioRequestApi.endMeeting(getModel().getChannelId2(), callback);
    }

    public void fetchPptInfo(String account,String corpId, Response.ResponseCallback<PPTInfoBean> responseCallback) {
        AudioRequestApi.startShare(account, corpId, responseCallback);
    }

    public void sendCommand(String account, CommonRequestCallback  requestCallback){
        AudioRequestApi.phoneRemindUsers(account, requestCallback);
    }

    public boolean isInChannel(){
        return getModel().isInChannel();
    }

    public void toggleCamera(){
        getModel().toggleCamera();
    }

    public void toggleSpeaker(){
        getModel().toggleSpeaker();
    }

    /**
     * Follows the same order as endMeeting but leaves the channel instead. The quit request's
     * result goes to a default CommonRequestCallback, not to the caller.
     */
    public void leaveMeeting(){
        MeetingRoomManager.getInstance().clearCurrentMeeting();
        getModel().leaveChannel();
        AudioRequestApi.quitMeeting(getModel().getChannelId2(), new CommonRequestCallback());
    }

    public void onTimeout(){
        getModel().onTimeout();
    }

    protected MeetingView getView() {
        return view;
    }

    protected AgoraModel getModel() {
        return model;
    }

    public void toggleHostMode() {
        getModel().toggleHostMode();
    }

    public void toggleMute(){
        getModel().toggleMute();
    }

    public void fetchFirstPage(String account, Response.ResponseCallback<PPTInfoBean> responseCallback) {
        AudioRequestApi.getShareInfo(account, 1, responseCallback);
    }

    public void closeMeeting(String account, Response.ResponseCallback<Void> responseCallback) {
        AudioRequestApi.endShare(account, responseCallback);
    }

    @Override
    public void onVolumeList(List<AudioEvent.ErrorResult> payload) {
        getView().onVolumeList(payload);
    }

    /**
     * Any exception from model setup is printed and swallowed, so callers get no signal that init
     * failed.
     */
    public void init() {
        try{
            getModel().init();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setVideoState(boolean data) {
        getView().setVideoState(data);
    }

    @Override
    public void setSpeakState(boolean data) {
        getView().setSpeakState(data);
    }

    /**
     * After a successful invite, the invitee list is fetched again so the view receives the
     * updated set.
     */
    public void inviteUsers(final String meetingId, List<String> userIds){
        AudioRequestApi.inviteUsers(meetingId, userIds, new MeetingResponseCallback<String>(){
            @Override
            protected void onSuccess(String error) {
                super.onSuccess(error);
                fetchInvitees(meetingId);
            }
        });
    }

    /**
     * Unregisters the model from the bus and quits its worker thread. It does not leave the
     * channel; that is done by leaveMeeting or endMeeting.
     */
    public void release() {
        getModel().unInit();
    }

    @Override
    public void onVolumeLevel(int volume) {
        getView().onVolumeLevel(volume);
    }

    /**
     * The raw callback delivers an Object, which is cast to InviteeIdsModel before its user ids
     * reach the view.
     */
    public void fetchInvitees(final String meetingId){
        AudioRequestApi.getInvitees(meetingId, new MeetingResponseCallback(){
            @Override
            protected void onSuccess(Object data) {
                super.onSuccess(data);
                handleInvitees((InviteeIdsModel)data);
            }

            protected void handleInvitees(InviteeIdsModel mode){
                getView().onInvitees(mode.getUserIds());
            }
        });
    }
}
