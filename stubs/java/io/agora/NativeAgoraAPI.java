// Stand-in for the Agora Signaling SDK (io.agora.NativeAgoraAPI, served by no registry): holds the
// callback base class whose methods do nothing until overridden.
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack implements IAgoraAPI.ICallBack {
        @Override
        public void onLoginSuccess(int uid, int fd) {
        }

        @Override
        public void onLoginFailed(int ecode) {
        }

        @Override
        public void onLogout(int ecode) {
        }

        @Override
        public void onLog(String txt) {
        }

        @Override
        public void onReconnecting(int nretry) {
        }

        @Override
        public void onReconnected(int fd) {
        }

        @Override
        public void onChannelJoined(String channelID) {
        }

        @Override
        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        @Override
        public void onChannelLeaved(String channelID, int ecode) {
        }

        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        @Override
        public void onChannelUserJoined(String account, int uid) {
        }

        @Override
        public void onChannelUserLeaved(String account, int uid) {
        }

        @Override
        public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        @Override
        public void onMessageSendSuccess(String messageID) {
        }

        @Override
        public void onMessageSendError(String messageID, int ecode) {
        }
    }
}
