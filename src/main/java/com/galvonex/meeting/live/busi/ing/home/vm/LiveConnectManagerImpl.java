/*
 * Keeps four insertion-ordered sets of people (requesting, invited, connected, left) and moves
 * each person between them as requests, invites, connects and disconnects arrive. Each invite
 * starts a 20-second timer on the main thread, which connecting or disconnecting cancels. If the
 * timer fires, the person leaves the invite set and the timeout listener is told. Getters return
 * copies, so callers cannot change the sets, and membership relies on LivePerson's equals and
 * hashCode.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.live.LivePerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 实现连麦流程的管理
 * </p>
 */
public class LiveConnectManagerImpl implements LiveConnectManager {
    private int maxConnections = 3;
    private Set<LivePerson> pendingInvites = new LinkedHashSet<>();
    private Set<LivePerson> connectedPeople = new LinkedHashSet<>();
    private Set<LivePerson> leftPeople = new LinkedHashSet<>();
    private Set<LivePerson> requestingPeople = new LinkedHashSet<>();
    /**
     * One timer per invited person, so it can be found again to cancel or restart.
     */
    private Map<LivePerson, Runnable> timeoutTasks = new HashMap<>();
    /**
     * Main looper, so timeouts and the listener run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private String currentUserId;
    private OnConnectTimeoutListener timeoutListener;

    /**
     * Inviting the same person again removes the old callback and reposts the same task, so at
     * most one timer per person is pending, firing 20 000 ms after the latest invite.
     */
    private void scheduleTimeout(LivePerson livePerson) {
        Runnable task;
        if (timeoutTasks.containsKey(livePerson)) {
            task = timeoutTasks.get(livePerson);
            handler.removeCallbacks(task);
        } else {
            task = new ConnectTimeoutTask(livePerson);
        }
        timeoutTasks.put(livePerson, task);
        handler.postDelayed(task, 20 * 1000);
    }

    private void cancelTimeout(LivePerson livePerson) {
        if (timeoutTasks.containsKey(livePerson)) {
            handler.removeCallbacks(timeoutTasks.get(livePerson));
            timeoutTasks.remove(livePerson);
        }
    }

    @Override
    public void setTimeoutListener(OnConnectTimeoutListener listener) {
        timeoutListener = listener;
    }

    @Override
    public List<LivePerson> getConnectedPeople() {
        return new ArrayList<>(connectedPeople);
    }

    @Override
    public List<LivePerson> getRequestingPeople() {
        return new ArrayList<>(requestingPeople);
    }

    @Override
    public List<LivePerson> getPendingInvites() {
        return new ArrayList<>(pendingInvites);
    }

    @Override
    public List<LivePerson> getLeftPeople() {
        return new ArrayList<>(leftPeople);
    }

    @Override
    public void clear() {
        // Removes every posted timeout but leaves the sets and the task map as they are.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean moveMissingToLeft(List<LivePerson> livePeople) {
        // Example: requesting {A, B} with live list [A] leaves {B}, which moves from requesting to
        // left and gives true; if every requester is still live nothing changes and it returns
        // false.
        Set<LivePerson> temp = new HashSet<>(requestingPeople);
        temp.removeAll(livePeople);
        if (temp.isEmpty()) {
            return false;
        }
        requestingPeople.removeAll(temp);
        leftPeople.addAll(temp);
        return true;
    }

    @Override
    public boolean canConnect(LivePerson livePerson) {
        // The local user, someone already connected or someone already invited always passes,
        // while anyone else needs a free slot. With the default cap of 3, two connected plus one
        // invited gives 3, which is not under 3, so a new person is refused.
        return TextUtils.equals(currentUserId, livePerson.getLiveId())
                || connectedPeople.contains(livePerson)
                || pendingInvites.contains(livePerson)
                || (connectedPeople.size() + pendingInvites.size()) < maxConnections;
    }

    @Override
    public void addRequesting(LivePerson livePerson) {
        requestingPeople.add(livePerson);
    }

    @Override
    public boolean connect(LivePerson livePerson) {
        // Connecting ends any invite timer and takes the person out of invited and requesting; it
        // returns false if the person was already connected.
        cancelTimeout(livePerson);
        pendingInvites.remove(livePerson);
        requestingPeople.remove(livePerson);
        return connectedPeople.add(livePerson);
    }

    @Override
    public boolean invite(LivePerson livePerson) {
        // Returns false if the person was already invited, but the timer is restarted either way.
        scheduleTimeout(livePerson);
        requestingPeople.remove(livePerson);
        return pendingInvites.add(livePerson);
    }

    @Override
    public void disconnect(LivePerson livePerson) {
        // Only someone who was still requesting is recorded as left; connected or invited people
        // are just dropped.
        if (requestingPeople.remove(livePerson)) {
            leftPeople.add(livePerson);
        }
        cancelTimeout(livePerson);
        pendingInvites.remove(livePerson);
        connectedPeople.remove(livePerson);
    }

    @Override
    public boolean removeConnected(LivePerson livePerson) {
        return connectedPeople.remove(livePerson);
    }

    @Override
    public boolean removeRequesting(LivePerson livePerson) {
        return requestingPeople.remove(livePerson);
    }

    @Override
    public boolean removeLeft(LivePerson livePerson) {
        return leftPeople.remove(livePerson);
    }

    @Override
    public void setMaxConnections(int max) {
        maxConnections = max;
    }

    @Override
    public void setCurrentUserId(String userId) {
        // Stored in stripped form because canConnect compares it with LivePerson.getLiveId.
        this.currentUserId = VideoRenderParams.VideoIdentifierUtil.stripSuffix(userId);
    }

    private class ConnectTimeoutTask implements Runnable {
        private LivePerson livePerson;

        ConnectTimeoutTask(LivePerson livePerson) {
            this.livePerson = livePerson;
        }

        @Override
        public void run() {
            // On expiry, drops the map entry and the invite but leaves requesting and connected as
            // they are, then tells the listener if one is set.
            cancelTimeout(livePerson);
            pendingInvites.remove(livePerson);
            if (timeoutListener != null) {
                timeoutListener.onTimeout(livePerson);
            }
        }
    }
}
