/*
 * Collects the observable state of a live session in one object. Every field is a LiveData holder
 * built when the object is created and never reassigned, and every getter hands out one of those
 * holders without copying it. Producers set values on a holder and screens observe that same
 * instance, so the getters are the only link between them. Most getters in the second group are
 * aliases that return a field from the first group, so a value set under one name reaches
 * observers under the other. No method computes or validates a value, and no call order is
 * required.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.livedata.FilterLiveData;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.busi.ing.bean.MemberBindInfo;
import com.galvonex.meeting.live.busi.ing.bean.RecordingStatus;
import com.galvonex.meeting.live.busi.ing.bean.VideoViewBindInfo;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.util.List;

public class LiveHomeViewModel {

    /**
     * Read under two names: getPendingInvites and getRenderInfoLiveData both return this holder,
     * so observers of either see every value set through the other.
     */
    private MutableLiveData<VideoViewBindInfo> pendingInvites = new MutableLiveData<>();
    /**
     * getVideoBindData returns this same holder.
     */
    private MutableLiveData<VideoViewBindInfo> connectingUsers = new MutableLiveData<>();

    /**
     * getMemberBindData returns this same holder.
     */
    private MutableLiveData<MemberBindInfo> liveState = new MutableLiveData<>();

    /**
     * connectCount, maxConnect, recording, chatEnabled, title, roomId and sharingEnabled are the
     * fields in this group that no alias getter below returns; each is reached only through its
     * own getter.
     */
    private MutableLiveData<Integer> connectCount = new MutableLiveData<>();
    /**
     * getRequestUserLiveData returns this holder, so the requesting user and the current person
     * are one value.
     */
    private MutableLiveData<LivePerson> currentPerson = new MutableLiveData<>();
    private MutableLiveData<Integer> maxConnect =  new MutableLiveData<>();
    private MutableLiveData<Boolean> muted = new MutableLiveData<>();

    /**
     * getMemberCountData returns this holder, so the member count and the viewer count are one
     * value.
     */
    private MutableLiveData<Integer> viewerCount = new MutableLiveData<>();

    private MutableLiveData<LiveRole> role = new MutableLiveData<>();
    private MutableLiveData<LiveConnectManager> liveEvent = new MutableLiveData<>();
    private MutableLiveData<List<LiveShareCtoModel>> shareList = new MutableLiveData<>();
    /**
     * Three getters return this one holder: getRemoteVideo, getMicSelectLiveData and
     * getVideoClickData. The last is typed as plain MutableLiveData, which compiles only because
     * FilterLiveData is a subtype of it; callers still get the same object.
     */
    private FilterLiveData<VideoRenderParams> remoteVideo = new FilterLiveData<>();
    private MutableLiveData<Boolean> recording = new MutableLiveData<>();
    /**
     * getVideoLevelData returns this holder, so network quality and video level are one value.
     */
    private MutableLiveData<Integer> netQuality = new MutableLiveData<>();
    private MutableLiveData<Boolean> chatEnabled = new MutableLiveData<>();

    /**
     * getMicRequestTipData returns this holder.
     */
    private FilterLiveData<Boolean> handRaised = new FilterLiveData<>();
    private FilterLiveData<String> title = new FilterLiveData<>();

    private LivingMsgLiveData messages = new LivingMsgLiveData();

    private FilterLiveData<Boolean> screenShared = new FilterLiveData<>();
    /**
     * getScreenOpenLiveData returns this holder, while getScreenSharingLiveData returns
     * screenShared; the two are separate holders and setting one does not change the other.
     */
    private MutableLiveData<Boolean> pushing = new MutableLiveData<>();
    private FilterLiveData<String> roomId = new FilterLiveData<>();
    /**
     * Holds a RecordingStatus and is what getRecordingStatusData returns; the Boolean recording
     * field is a separate holder that no alias returns.
     */
    private FilterLiveData<RecordingStatus> liveInfo = new FilterLiveData<>();
    private MutableLiveData<Boolean> sharingEnabled = new MutableLiveData<>();

    public MutableLiveData<VideoViewBindInfo> getPendingInvites(){
        return pendingInvites;
    }

    public MutableLiveData<VideoViewBindInfo> getConnectingUsers(){
        return connectingUsers;
    }

    public MutableLiveData<MemberBindInfo> getLiveState(){
        return liveState;
    }

    public MutableLiveData<Integer> getConnectCount(){
        return connectCount;
    }
    
    public MutableLiveData<LivePerson> getCurrentPerson() {
        return currentPerson;
    }

    public MutableLiveData<Integer> getMaxConnect() {
        return maxConnect;
    }

    public MutableLiveData<Boolean> getMuted() {
        return muted;
    }

    public MutableLiveData<Integer> getViewerCount() {
        return viewerCount;
    }

    public MutableLiveData<LiveRole> getRole() {
        return role;
    }

    public LivingMsgLiveData getMessages() {
        return messages;
    }

    public MutableLiveData<LiveConnectManager> getLiveEvent(){
        return liveEvent;
    }

    public MutableLiveData<List<LiveShareCtoModel>> getShareList(){
        return shareList;
    }

    public FilterLiveData<VideoRenderParams> getRemoteVideo() {
        return remoteVideo;
    }
    
    public MutableLiveData<Boolean> getRecording() {
        return recording;
    }

    public MutableLiveData<Integer> getNetQuality(){
        return netQuality;
    }

    public MutableLiveData<Boolean> getChatEnabled(){
        return chatEnabled;
    }

    public FilterLiveData<Boolean> getHandRaised(){
        return handRaised;
    }

    public FilterLiveData<String> getTitle(){
        return title;
    }

    public FilterLiveData<Boolean> getScreenShared() {
        return screenShared;
    }

    public MutableLiveData<Boolean> getPushing() {
        return pushing;
    }

    public FilterLiveData<String> getRoomId() {
        return roomId;
    }

    public FilterLiveData<RecordingStatus> getLiveInfo() {
        return liveInfo;
    }

    public MutableLiveData<Boolean> getSharingEnabled(){
        return sharingEnabled;
    }

    // The same state under the names the live screens read it by (LiveActivity, LiveMainFragment,
    // MicConnectManagerDialog), and the screen state that only they use.

    private final MutableLiveData<Integer> keyboardOffset = new MutableLiveData<>();
    /**
     * These screen-only fields, like keyboardOffset above, are final and each has a single getter,
     * so none of them shares a value with the fields above.
     */
    private final MutableLiveData<Boolean> guideVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> autoOrientation = new MutableLiveData<>();
    private final MutableLiveData<Integer> orientation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> micTip = new MutableLiveData<>();
    private final MutableLiveData<Boolean> beInvited = new MutableLiveData<>();
    private final MutableLiveData<String> toast = new MutableLiveData<>();
    private final MutableLiveData<String> screenError = new MutableLiveData<>();
    private final MutableLiveData<String> tip = new MutableLiveData<>();
    private final MutableLiveData<Boolean> clearScreen = new MutableLiveData<>();

    /** The main (large) video's binding. */
    public MutableLiveData<VideoViewBindInfo> getRenderInfoLiveData() {
        return pendingInvites;
    }

    /** The small videos' bindings. */
    public MutableLiveData<VideoViewBindInfo> getVideoBindData() {
        return connectingUsers;
    }

    public MutableLiveData<MemberBindInfo> getMemberBindData() {
        return liveState;
    }

    public MutableLiveData<Integer> getMemberCountData() {
        return viewerCount;
    }

    public MutableLiveData<Integer> getVideoLevelData() {
        return netQuality;
    }

    public MutableLiveData<LiveRole> getRoleData() {
        return role;
    }

    public LivingMsgLiveData getMsgData() {
        return messages;
    }

    public MutableLiveData<Boolean> getMicStateData() {
        // Returns muted, so a mic state set here is the value getMuted observers receive.
        return muted;
    }

    public MutableLiveData<Integer> getKeyboardOffsetData() {
        return keyboardOffset;
    }

    public FilterLiveData<Boolean> getMicRequestTipData() {
        return handRaised;
    }

    public FilterLiveData<RecordingStatus> getRecordingStatusData() {
        return liveInfo;
    }

    public MutableLiveData<Boolean> getGuideVisibleData() {
        return guideVisible;
    }

    public MutableLiveData<LivePerson> getRequestUserLiveData() {
        return currentPerson;
    }

    public MutableLiveData<Boolean> getAutoOrientationLiveData() {
        return autoOrientation;
    }

    public MutableLiveData<Integer> getOrientationLiveData() {
        return orientation;
    }

    public MutableLiveData<List<LiveShareCtoModel>> getShareListLiveData() {
        return shareList;
    }

    public FilterLiveData<VideoRenderParams> getMicSelectLiveData() {
        return remoteVideo;
    }

    public MutableLiveData<Boolean> getMicTipLiveData() {
        return micTip;
    }

    public MutableLiveData<Boolean> getBeInvitedLiveData() {
        return beInvited;
    }

    public MutableLiveData<String> getToastLiveData() {
        return toast;
    }

    public MutableLiveData<Boolean> getScreenOpenLiveData() {
        return pushing;
    }

    public FilterLiveData<Boolean> getScreenSharingLiveData() {
        return screenShared;
    }

    public MutableLiveData<String> getScreenErrorLiveData() {
        return screenError;
    }

    /** The tip a return from the small window brings (LiveActivity.startWithTip); nothing shows it. */
    public MutableLiveData<String> getTip() {
        return tip;
    }

    public MutableLiveData<Boolean> getClearScreenLiveData() {
        return clearScreen;
    }

    /** A tapped video window: the same value that opens the mic sheet (getMicSelectLiveData). */
    public MutableLiveData<VideoRenderParams> getVideoClickData() {
        return remoteVideo;
    }

    public MutableLiveData<LiveConnectManager> getConnectPeopleData() {
        // Returns liveEvent, the holder getLiveEvent also returns.
        return liveEvent;
    }
}
