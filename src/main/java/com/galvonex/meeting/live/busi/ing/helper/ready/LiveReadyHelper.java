package com.galvonex.meeting.live.busi.ing.helper.ready;

import com.galvonex.meeting.av.helper.JoinSession;
import com.galvonex.meeting.av.helper.JoinSessionTask;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.home.AbsAVViewModelImpl;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * Gets this user into the live room: logs in to the room's service and creates (creator) or
 * joins (guest) the room, telling the view model each step (start, joined with a role, failed).
 */
public abstract class LiveReadyHelper {

    protected final LiveCtoModel liveCtoModel;
    private AbsAVViewModelImpl.Callback listener;
    private boolean destroyed;

    protected LiveReadyHelper(LiveCtoModel liveCtoModel) {
        this.liveCtoModel = liveCtoModel;
    }

    public void setListener(AbsAVViewModelImpl.Callback listener) {
        this.listener = listener;
    }

    protected AbsAVViewModelImpl.Callback getListener() {
        return listener;
    }

    /** How this user enters the room (create or join, role, own video). */
    protected abstract JoinSession.JoinConfig createConfig();

    public void start() {
        destroyed = false;
        if (listener != null) {
            listener.onStart();
        }
        JoinSession.JoinConfig config = createConfig()
                .setRoomId(parseRoomId(liveCtoModel.getProviderRoomId()))
                .setUserId(liveCtoModel.getProviderUsrId())
                .setToken(liveCtoModel.getProviderUsrToken())
                .setHostId(liveCtoModel.getLiveMasterUid());
        new JoinSessionTask(config).setListener(new JoinSession.JoinListener() {
            @Override
            public void onJoined(int retryCount, LiveRole role) {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onSuccess();
                listener.onRoleChanged(role);
            }

            @Override
            public void onRetry(int retryId) {
            }

            @Override
            public void onLoginError(String desc) {
                if (!destroyed && listener != null) {
                    listener.onError(desc);
                }
            }

            @Override
            public void onJoinError(String desc) {
                if (!destroyed && listener != null) {
                    listener.onError(desc);
                }
            }
        });
    }

    /** The creator's title and the countdown (ms) before the live goes on air; guests ignore it. */
    public abstract void update(String title, long delayMillis);

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    protected boolean isDestroyed() {
        return destroyed;
    }

    private static int parseRoomId(String providerRoomId) {
        try {
            return Integer.parseInt(providerRoomId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
