/*
 * Fans each lifecycle callback out to every listener held in this set, so the set can be
 * registered anywhere a single LifeCycleListener is expected. Listeners are added and removed
 * through the inherited LinkedHashSet methods, so a listener added twice is stored once and calls
 * follow insertion order. Each override captures its arguments in a ListenerAction and hands it to
 * formatInstance, which runs it on a copy of the set. Listener exceptions are not caught, so one
 * that throws stops delivery to the listeners after it and reaches the caller.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.recognize.RecognizeMessage;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Description: EventSetImplementation, forwards every event to a snapshot of the listeners held in this {@link LinkedHashSet}
 *
 */
public class LifeCycleEventSet extends LinkedHashSet<LifeCycleListener> implements LifeCycleListener {

    @Override
    public void onPoorNetwork() {
        // The parameters are final so the anonymous ListenerAction can capture them; the same
        // argument instances go to every listener.
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onPoorNetwork();
            }
        });
    }

    @Override
    public void onReJoinFail(final NetworkException e) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onReJoinFail(e);
            }
        });
    }

    @Override
    public void recordTime(final String time) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.recordTime(time);
            }
        });
    }

    @Override
    public void hostChanged(final String oldHostId, final String newHostId, final boolean isHost, final int reason) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.hostChanged(oldHostId, newHostId, isHost, reason);
            }
        });
    }

    @Override
    public void onMessageCallback(final RecognizeMessage.RecognizeData resultModel) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onMessageCallback(resultModel);
            }
        });
    }

    @Override
    public void onApplyChanged(final boolean isMyApplying, final boolean isApplyAll, final boolean isEnableApply) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onApplyChanged(isMyApplying, isApplyAll, isEnableApply);
            }
        });
    }

    @Override
    public void audioRouteChanged(final boolean isSpeakerOn) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.audioRouteChanged(isSpeakerOn);
            }
        });
    }

    @Override
    public void onCallRingFinish(final boolean isFinishByRefuse) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onCallRingFinish(isFinishByRefuse);
            }
        });
    }

    @Override
    public void onModeChanged(final int mode) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onModeChanged(mode);
            }
        });
    }

    @Override
    public void onMeetingStateUpdate(final MeetingStateBean stateBean, final boolean isInit) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onMeetingStateUpdate(stateBean, isInit);
            }
        });
    }

    @Override
    public void onTitleChanged(final String title) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onTitleChanged(title);
            }
        });
    }

    /**
     * The parameter name differs from the other callbacks but the dispatch is the same: one
     * muteMike call per listener, with identical arguments.
     */
    @Override
    public void muteMike(final boolean mute, final String uid, final boolean allAction) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.muteMike(mute, uid, allAction);
            }
        });
    }

    @Override
    public void muteCamera(final boolean mute, final String uid) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.muteCamera(mute, uid);
            }
        });
    }

    @Override
    public void kickByHost(final String uid) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.kickByHost(uid);
            }
        });
    }

    /**
     * Delivered through the same snapshot, so a listener that removes itself from this set while
     * handling onDestroy does not disturb the remaining calls.
     */
    @Override
    public void onDestroy(final boolean isFinish) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onDestroy(isFinish);
            }
        });
    }

    @Override
    public void onFinishByTransfer() {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener lifeCycleListener) {
                lifeCycleListener.onFinishByTransfer();
            }
        });
    }

    @Override
    public void onSubtitleSwitchChanged(final boolean isOpen) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onSubtitleSwitchChanged(isOpen);
            }
        });
    }

    @Override
    public void onDeviceUpdated() {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onDeviceUpdated();
            }
        });
    }

    @Override
    public void onLocalCallingChanged(final boolean isCalling) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onLocalCallingChanged(isCalling);
            }
        });
    }

    @Override
    public void onConMikeChanged(final List<MeetingUserStatusModel> users) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onConMikeChanged(users);
            }
        });
    }

    @Override
    public void onHostChangedByMySelf(final String oldHostID,final String newHostId) {
        formatInstance(new ListenerAction() {
            @Override
            public void invoke(LifeCycleListener listener) {
                listener.onHostChangedByMySelf(oldHostID,newHostId);
            }
        });
    }

    /**
     * Shared dispatch for every callback: runs the given action once per listener, in insertion
     * order, over a snapshot taken at call time. A listener added during dispatch first gets the
     * next event; one removed during dispatch still gets the current one.
     */
    private void formatInstance(ListenerAction action) {
        // On an empty set this returns before the copy is built, so events with no listeners
        // allocate nothing.
        if (isEmpty()) {
            return;
        }
        // Iterating a copy keeps the loop from failing with ConcurrentModificationException when a
        // listener calls add or remove on this set from inside its callback.
        final Iterator<LifeCycleListener> iterator = new LinkedHashSet<>(this).iterator();
        while (iterator.hasNext()) {
            // Nothing is caught here, so an exception from one listener skips every listener after
            // it in the snapshot.
            action.invoke(iterator.next());
        }
    }

    /**
     * One-method callback that lets each override name the listener method to call, while
     * formatInstance owns the iteration.
     */
    private interface ListenerAction {
        void invoke(LifeCycleListener listener);
    }
}
