/*
 * Keeps members in insertion-ordered sets: hosts (the creator and the local user), an audience
 * kept apart from hosts, people waiting for the mic, and user ids. Getters return copies, and
 * getAllMembers lists hosts before audience.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import android.util.Log;

import com.galvonex.meeting.common.live.LivePerson;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 管理人员的缓存和添加删除
 * 注意，房主不包含在观众列表中
 * </p>
 */
class PeopleStoreImpl implements PeopleStore {
    private static final String TAG = "a";
    private Set<LivePerson> audience = new LinkedHashSet<>();
    //待上麦的人
    private Set<LivePerson> waitingPeople = new LinkedHashSet<>();
    /**
     * Filled by addCreator and addSelf; if both pass the same person, the second add returns
     * false.
     */
    private Set<LivePerson> hosts = new LinkedHashSet<>();
    private Set<String> userIds = new LinkedHashSet<>();

    @Override
    public List<LivePerson> getAllMembers() {
        List<LivePerson> members = new ArrayList<>();
        members.addAll(hosts);
        members.addAll(audience);
        return members;
    }

    @Override
    public List<LivePerson> getAudience() {
        return new ArrayList<>(audience);
    }

    @Override
    public List<LivePerson> getWaitingPeople() {
        return new ArrayList<>(waitingPeople);
    }

    @Override
    public void setAudience(List<LivePerson> users) {
        // Removes hosts from the caller's own list before copying, so the passed list is changed
        // too.
        users.removeAll(hosts);
        audience.clear();
        audience.addAll(users);
    }

    @Override
    public void setWaitingPeople(List<LivePerson> livePeople) {
        waitingPeople.clear();
        waitingPeople.addAll(livePeople);
    }

    @Override
    public void addWaitingPeople(List<LivePerson> livePeople) {
        waitingPeople.addAll(livePeople);
    }

    @Override
    public void setUserIds(List<String> userIds) {
        // A null list is ignored rather than clearing the ids.
        if (userIds != null) {
            this.userIds.clear();
            this.userIds.addAll(userIds);
        }
    }

    @Override
    public void addUserIds(List<String> userIds) {
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
    }

    @Override
    public int getCount() {
        // Waiting people and user ids are not counted.
        return hosts.size() + audience.size();
    }

    @Override
    public boolean addCreator(LivePerson user) {
        Log.d(TAG, "addCreator: ");
        return hosts.add(user);
    }

    @Override
    public boolean addSelf(LivePerson user) {
        Log.d(TAG, "addMe: ");
        return hosts.add(user);
    }

    @Override
    public boolean addAudience(LivePerson user) {
        Log.d(TAG, "enter: ");
        // Hosts never join the audience, so this returns false for a host or for someone already
        // in it.
        if (hosts.contains(user)) {
            return false;
        }
        return audience.add(user);
    }

    @Override
    public boolean removeAudience(LivePerson user) {
        Log.d(TAG, "leave: ");
        return audience.remove(user);
    }

    @Override
    public void removeMembers(Set<LivePerson> livePeople) {
        // Hosts are left in place, and ids are removed using each person's getLiveId.
        audience.removeAll(livePeople);
        waitingPeople.removeAll(livePeople);
        for (LivePerson liverPerson : livePeople) {
            userIds.remove(liverPerson.getLiveId());
        }
    }
}
