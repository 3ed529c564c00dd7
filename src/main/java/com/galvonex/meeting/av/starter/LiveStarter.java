/*
 * Runs the start command for one live role. The first start builds a JoinSessionTask from the
 * model plus the subclass's role and publish choice, and registering a listener on that task
 * triggers login and join. Join events are forwarded to the StartListener. After the first join
 * succeeds, later starts skip the session and call onSessionReady directly.
 */
package com.galvonex.meeting.av.starter;

import com.galvonex.meeting.av.helper.JoinSession;
import com.galvonex.meeting.av.helper.JoinSessionTask;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.model.AbsStartCtoModel;

/**
 * 用于帮助直播的抽象相关的角色职责动作，在登录成功后执行指定的逻辑。
 */
public abstract class LiveStarter {
    private JoinSession session;
    private AbsStartCtoModel model;
    /**
     * Set on the first successful join and never cleared.
     */
    private boolean started;
    protected StartListener listener;

    protected LiveStarter(AbsStartCtoModel model) {
        this.model = model;
    }

    /**
     * 设置监听器
     *
     * @param listener StartListener
     */
    public void setListener(StartListener listener) {
        // start uses listener without a null check, so this must be called first.
        this.listener = listener;
    }

    /**
     * 是否需要推流
     *
     * @return true需要推流，false不需要推流。
     */
    protected abstract boolean shouldPublish();

    /**
     * 获取指定的角色属性，以供JoinSession加入房间。
     *
     * @return LiveRole
     */
    protected abstract LiveRole getRole();

    /**
     * Session首次成功加入房间后，以及之后每次start时，会回调此方法。
     */
    protected abstract void onSessionReady();

    protected String getInvitationId() {
        return model.getInvitationId();
    }

    protected String getYzjRoomId() {
        return model.getYzjRoomId();
    }


    /**
     * 开始执行start指令。
     */
    public void start() {
        // 创建JoinSession对象，
        if (session == null) {
            try {
                // Integer.valueOf throws NumberFormatException for a null or non-numeric provider
                // room id. The session then stays null, so a later start tries again.
                int roomId = Integer.valueOf(model.getProviderRoomId());
                session = new JoinSessionTask(new JoinSession.JoinConfig(model.isCreator())
                        .setRoomId(roomId)
                        .setUserId(model.getProviderUsrId())
                        .setToken(model.getProviderUsrToken())
                        .setHostId(model.getCreatorUid())
                        .setPublish(shouldPublish())
                        .setRole(getRole()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                listener.onFail("Error roomId:" + model.getProviderRoomId());
                return;
            }
        }


        // Reported on every start, before either the join or the direct onSessionReady call.
        listener.onStart();
        // 当第一次成功调用了 SessionReeady 回调后，则不再传递session的成功回调。
        if (started) {
            onSessionReady();
        } else {
            // Until the first join succeeds, each start registers a new forwarding listener, which
            // in JoinSessionTask restarts login and join with a fresh retry count.
            session.setListener(new ForwardingStartCallback(listener) {
                @Override
                public void onJoined(int retry, LiveRole role) {
                    // Set before forwarding, so a start made from onRoleAssigned or onSessionReady
                    // takes the direct path.
                    started = true;
                    super.onJoined(retry, role);
                    onSessionReady();
                }
            });
        }
    }

    /**
     * Maps join events to StartListener: onJoined goes to onRoleAssigned, retries go to
     * onRetrying, and both error kinds go to onFail.
     */
    private static class ForwardingStartCallback implements JoinSession.JoinListener {
        private StartListener listener;

        ForwardingStartCallback(StartListener listener) {
            this.listener = listener;
        }

        @Override
        public void onJoined(int retry, LiveRole role) {
            listener.onRoleAssigned(role);
        }

        @Override
        public void onRetry(int retry) {
            listener.onRetrying();
        }

        @Override
        public void onLoginError(String desc) {
            listener.onFail(desc);
        }

        @Override
        public void onJoinError(String desc) {
            listener.onFail(desc);
        }
    }
}
