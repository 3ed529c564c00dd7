/*
 * Contract for caching room members: hosts, audience, people waiting for the mic and a set of user
 * ids. Its adds return whether the store changed, and PeopleStoreImpl implements it.
 */
package com.galvonex.meeting.live.busi.ing.home.vm;

import com.galvonex.meeting.common.live.LivePerson;

import java.util.List;
import java.util.Set;

public interface PeopleStore {

    /**
     * 其他人员列表：房主+观众
     */
    List<LivePerson> getAllMembers();

    List<LivePerson> getAudience();

    List<LivePerson> getWaitingPeople();

    void setAudience(List<LivePerson> users);

    void setWaitingPeople(List<LivePerson> livePeople);

    void addWaitingPeople(List<LivePerson> livePeople);

    void setUserIds(List<String> userIds);

    void addUserIds(List<String> userIds);


    int getCount();

    boolean addCreator(LivePerson user);

    boolean addSelf(LivePerson user);

    boolean addAudience(LivePerson user);

    boolean removeAudience(LivePerson user);

    /**
     * 从存储的列表中批量删除成员
     * 目前成员可能存在于观众列表和连麦列表
     */
    void removeMembers(Set<LivePerson> livePeople);
}
