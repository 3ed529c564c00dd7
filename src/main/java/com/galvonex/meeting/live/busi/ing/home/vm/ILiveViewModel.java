/*
 * Declares the live room view-model's operations on top of IAVViewModel. These cover role checks,
 * access to the connection and people stores, mic-connection requests and replies, likes, shares,
 * text, screen sharing and mute. LiveCreatePanel gets an instance through LiveViewModelImpl.get
 * and calls update, setMute and methods inherited from IAVViewModel.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.av.home.IAVViewModel;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

public interface ILiveViewModel extends IAVViewModel {
    LiveHomeViewModel getLiveDataInstance();

    LiveCtoModel getLiveCtoModel();

    boolean isCreator(String userId);

    boolean isMaster(String userId);

    boolean isMaster();


    /**
     * LiveCreatePanel calls this with the trimmed room title and 3000, its countdown length in ms.
     */
    void update(String title, long delayMillis);

    LiveConnectManager getConnectPeople();

    PeopleStore getAllPeople();

    void changeViewHeight(int status);

    /**
     * 请求上麦
     */
    void requestMic();

    /**
     * 下麦
     */
    void downMic();

    /**
     * 点赞
     */
    void like();

    /**
     * 分享
     */
    void share();

    void sendText(String content);

    void readyShowCommentEdit();

    void readyShareScreen(FragmentActivity activity);

    void updateMaster(String content, int messageType);

    void agreeInvite();

    void rejectInvite();

    void disconnect(LivePerson livePerson);

    void disconnect(String imUserId, int connectMsgType);

    void inviteConnect(LivePerson livePerson);

    void ignoreOver(LivePerson livePerson);

    void agreeRequest(LivePerson livePerson);

    void ignoreRequest(LivePerson livePerson);

    void cleanUnReadConnectMsg();

    void initIntent(Intent intent);

    void shareScreen();

    void setMute(boolean enable);


}
