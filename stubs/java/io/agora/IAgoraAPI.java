// Stand-in for the Agora Signaling SDK (io.agora.IAgoraAPI, served by no registry): the
// signalling calls and their callback interface.
package io.agora;

public interface IAgoraAPI {

    interface ICallBack {
        void onLoginSuccess(int uid, int fd);

        void onLoginFailed(int ecode);

        void onLogout(int ecode);

        void onLog(String txt);

        void onReconnecting(int nretry);

        void onReconnected(int fd);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int ecode);

        void onChannelLeaved(String channelID, int ecode);

        void onChannelUserList(String[] accounts, int[] uids);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelAttrUpdated(String channelID, String name, String value, String type);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onMessageSendSuccess(String messageID);

        void onMessageSendError(String messageID, int ecode);
    }

    void callbackSet(ICallBack handler);

    void login(String appId, String account, String token, int uid, String deviceID);

    void logout();

    void channelJoin(String channelID);

    void channelLeave(String channelID);

    void channelSetAttr(String channelID, String name, String value);

    void channelDelAttr(String channelID, String name);

    void messageChannelSend(String channelID, String msg, String msgID);

    void destroy();
}
