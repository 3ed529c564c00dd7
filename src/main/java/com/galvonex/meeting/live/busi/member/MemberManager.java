/*
 * Keeps one shared record of a live room's members: the shown and invited lists handed in by
 * setMemberLists, the set of invitees who joined, and the ids still pending. moveToJoined shifts a
 * person from the invited list into the joined set. notifyListener passes the joined set and then
 * the pending ids to a listener, skipping each one when it is null or empty. destroy empties every
 * collection but keeps the same instance for the next use.
 */
package com.galvonex.meeting.live.busi.member;

import com.galvonex.meeting.common.live.LivePerson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MemberManager {
    private static MemberManager instance;
    private List<LivePerson> members;
    private List<LivePerson> invitedMembers;
    private Set<LivePerson> joinedMembers = new HashSet<>();
    private Set<String> pendingIds;

    public static MemberManager getInstance() {
        if (instance == null) instance = new MemberManager();
        return instance;
    }

    private void clear() {
        if (members != null) members.clear();
        if (invitedMembers != null) invitedMembers.clear();
        if (joinedMembers != null) joinedMembers.clear();
        if (pendingIds != null) pendingIds.clear();
    }

    public static void destroy() {
        if (instance == null) return;

        instance.clear();
    }

    /**
     * Stores the caller's lists themselves, so clear() also empties them for their owner, and
     * moveToJoined edits the very invited list the caller holds.
     */
    void setMemberLists(List<LivePerson> members, List<LivePerson> invitedMembers) {
        this.members = members;
        this.invitedMembers = invitedMembers;
    }

    public void notifyListener(MemberChangeListener listener) {
        if (joinedMembers != null && !joinedMembers.isEmpty()) listener.onMembersChanged(this.joinedMembers);
        if (pendingIds != null && !pendingIds.isEmpty()) listener.onPendingIdsChanged(this.pendingIds);
    }

    public List<LivePerson> getMembers() {
        return members;
    }

    public List<LivePerson> getInvitedMembers() {
        return invitedMembers;
    }

    void moveToJoined(LivePerson person) {
        joinedMembers.add(person);
        // Needs setMemberLists to have run first, since invitedMembers stays null until then.
        invitedMembers.remove(person);
    }

    /**
     * Drops a member that was removed from the live from the invitees who joined; the member list
     * is the online tab's own, which takes the person out (and counts again) on the removal event.
     */
    void removeMember(LivePerson person) {
        joinedMembers.remove(person);
    }

    void setPendingIds(Set<String> pendingIds) {
        this.pendingIds = pendingIds;
    }

    public interface MemberChangeListener {
        void onMembersChanged(Set<LivePerson> members);

        void onPendingIdsChanged(Set<String> pendingIds);
    }
}
