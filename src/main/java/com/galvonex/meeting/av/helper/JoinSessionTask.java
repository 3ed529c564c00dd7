/*
 * Logs into the IM layer, then enters the room, retrying on failure. setListener resets the retry
 * counter and runs checkLoginAndJoin, which first logs out if a different user is logged in. A
 * successful login goes to ensureNotInRoom, which quits any current room, and joinRoom then either
 * creates or joins the room depending on config.creator. loginCallback and joinCallback drive the
 * retries and report the outcome to the listener.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.helper.main.LiveRoomController;

public class JoinSessionTask implements JoinSession {
    private int retryCount;
    private JoinConfig config;
    private JoinListener listener;

    public JoinSessionTask(JoinConfig config) {
        this.config = config;
    }

    private DefaultCallback loginCallback = new DefaultCallback() {
        @Override
        public void onFailed(int errCode, String errMsg) {
            super.onFailed(errCode, errMsg);

            // One counter covers both login and join failures, so retries used during login reduce
            // those left for joining.
            if (shouldGiveUp()) {
                listener.onLoginError(errMsg);
            } else {
                login();
            }
        }

        @Override
        public void onSucceeded() {
            super.onSucceeded();

            // retryCount is the number of failed attempts so far; it is 0 when login succeeded on
            // the first try.
            listener.onRetry(retryCount);
            ensureNotInRoom();
        }
    };

    private DefaultCallback joinCallback = new DefaultCallback() {
        @Override
        public void onFailed(int errCode, String errMsg) {
            super.onFailed(errCode, errMsg);

            if (shouldGiveUp()) {
                listener.onJoinError(errMsg);
            } else {
                joinRoom();
            }
        }

        @Override
        public void onSucceeded() {
            super.onSucceeded();
            listener.onJoined(retryCount, config.role);
        }
    };

    @Override
    public void setListener(JoinListener listener) {
        this.listener = listener;
        // The counter is reset so each registration starts with a fresh retry budget. The listener
        // is stored first because every path ends in one of its callbacks.
        this.retryCount = 0;
        checkLoginAndJoin();
    }

    private void checkLoginAndJoin() {
        // 重新发起时，先判断IM登录，对比用户ID与UserSig，若和已登录的不一致，先退出IM；
        if (LiveRoomController.getInstance().isLogin()) {
            if (LiveRoomController.getInstance().isLoggedInAs(config.userId, config.token)) {
                // Already logged in as this user, so the login step is skipped and reported as
                // attempt 0.
                listener.onRetry(0);
                ensureNotInRoom();
            } else {
                // 登录信息不一致，则先退出IM的登录
                LiveRoomController.getInstance().logout(new DefaultCallback() {
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        login();
                    }
                });
            }
        } else {
            login();
        }
    }

    private void ensureNotInRoom() {
        // 若已在房间中，先退出房间再加入
        if (LiveRoomController.getInstance().isEnterRoom()) {
            LiveRoomController.getInstance().quitRoom(new DefaultCallback() {
                @Override
                public void onFinished() {
                    super.onFinished();
                    joinRoom();
                }
            });
        } else {
            joinRoom();
        }
    }

    private void joinRoom() {
        if (config.creator) {
            LiveRoomController.getInstance().createRoom(config.roomId, getRoleName(), config.publish, false, joinCallback);
        } else {
            LiveRoomController.getInstance().joinRoom(config.roomId, config.hostId, getRoleName(), config.publish, false, joinCallback);
        }
    }

    private String getRoleName() {
        // A role not listed here falls back to Guest, the same name that GUEST gets.
        switch (config.role) {
            case GUEST:
                return "Guest";
            case LIVE_MASTER:
                return "LiveMaster";
            case LIVE_GUEST:
                return "LiveGuest";
            default:
                return "Guest";
        }
    }

    /**
     * Example: the first three failures, whether from login or join, raise retryCount to 1, 2 and
     * 3, and each one retries. The fourth failure finds 3 and gives up.
     */
    private boolean shouldGiveUp() {
        if (retryCount >= 3) {
            return true;
        }
        retryCount += 1;
        return false;
    }

    private void login() {
        LiveRoomController.getInstance().login(config.userId, config.token, loginCallback);
    }
}
