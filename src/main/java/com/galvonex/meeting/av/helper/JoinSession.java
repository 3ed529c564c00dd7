/*
 * Contract for entering a live room. A caller fills a JoinConfig through its chained setters and
 * registers a JoinListener, and the session reports joining, retries and errors through that
 * listener. In JoinSessionTask, registering the listener is also what starts login and join.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.meeting.av.helper.main.LiveRole;

public interface JoinSession {
    interface JoinListener {
        // 加入房间成功后回调，并将角色信息返回
        void onJoined(int retryCount, LiveRole role);

        // 当第i次登录、加入房间时的回调。
        void onRetry(int retryId);

        // 当登录IMSDK失败所调用。
        void onLoginError(String desc);

        // 重试三次后，执行加入房间失败所调用。
        void onJoinError(String desc);
    }

    /**
     * Fields are package-private so JoinSessionTask reads them directly. creator is fixed at
     * construction and selects creating the room over joining it.
     */
    class JoinConfig {
        boolean creator;
        int roomId;//sdk房间号
        String userId;
        String token;
        LiveRole role;
        boolean publish;
        String hostId;

        public JoinConfig(boolean creator) {
            this.creator = creator;
        }

        public JoinConfig setRole(LiveRole role) {
            this.role = role;
            return this;
        }

        public JoinConfig setPublish(boolean pulish) {
            this.publish = pulish;
            return this;
        }

        public JoinConfig setRoomId(int roomId) {
            this.roomId = roomId;
            return this;
        }

        public JoinConfig setUserId(String id) {
            this.userId = id;
            return this;
        }

        public JoinConfig setToken(String token) {
            this.token = token;
            return this;
        }

        public JoinConfig setHostId(String id) {
            this.hostId = id;
            return this;
        }
    }

    void setListener(JoinListener listener);
}
