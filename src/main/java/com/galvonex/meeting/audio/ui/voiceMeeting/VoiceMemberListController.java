/*
 * Keeps the ordered list of meeting participants that backs a three-column grid, together with the
 * creator-only "present/total" count and a button that either opens a reminder screen or an invite
 * menu. Members are loaded through setMembers. A status change removes a member and reinserts it
 * at a position chosen from the new status, keeping the creator at the front and the current user
 * right behind. Changes are pushed to the adapter and count text through notifyDataSetChanged.
 * Volume updates restart a 300 ms animator whose progress is sent as a payload to visible items.
 * initViews must run before anything that touches views or the adapter.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.util.TraceUtil;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.context.AccountConstants;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.person.MemberInfo;
import com.galvonex.meeting.audio.person.RemotePersonState;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.home.status.HomeMemberAdapter;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.model2.AudioEvent;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoiceMemberListController implements View.OnClickListener {

    private AgoraVoiceActivity activity;
    private VoiceMeetingPresenter actionHandler;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TextView voiceCountText;
    private TextView memberButton;
    private HomeMemberAdapter memberAdapter;

    /**
     * Handed to the adapter in initViews. addMember and removeMember do not refresh the adapter
     * themselves; callers follow up with notifyDataSetChanged.
     */
    private List<RemotePersonState> members;
    private XVoiceGroup voiceGroup;
    /**
     * Chooses what the member button does: true opens the reminder screen, false shows the invite
     * menu.
     */
    private boolean canNotify;

    private ValueAnimator updateAnimator;

    /**
     * Stays null until setExcludedAccounts is called. While null or empty, computeTotalCount falls
     * back to the plain member count.
     */
    private List<String> excludedAccounts;

    /**
     * The adapter reads this flag through adapterCallback, so changing it only shows after a
     * refresh.
     */
    private boolean hostMode = false;

    private HomeMemberAdapter.MemberAdapterCallback adapterCallback = new HomeMemberAdapter.MemberAdapterCallback() {
        @Override
        public String getCreator() {
            return voiceGroup.callCreator;
        }

        @Override
        public boolean isHostMode() {
            return hostMode;
        }
    };

    /**
     * Forwards a tile tap to the presenter with the member's account and the mute flag the adapter
     * supplies.
     */
    private HomeMemberAdapter.MemberActionListener actionListener =
            new HomeMemberAdapter.MemberActionListener() {
                @Override
                public void onMemberClick(MemberInfo state, boolean mute) {
                    actionHandler.handleCurrentSpeaker(state.account, mute);
                }
            };

    public VoiceMemberListController(AgoraVoiceActivity activity,
                                     VoiceMeetingPresenter actionHandler,
                                     XVoiceGroup voiceGroup) {
        this.activity = activity;
        this.actionHandler = actionHandler;
        this.voiceGroup = voiceGroup;

        members = new ArrayList<>();

        // Animates from 0 to 1 once over 300 ms. Each frame hands the fraction to
        // updateVisibleItems, which passes it on as an item-change payload.
        updateAnimator = new ValueAnimator();
        updateAnimator.setDuration(300L);
        updateAnimator.setFloatValues(0, 1.0f);
        updateAnimator.setStartDelay(0);
        updateAnimator.setRepeatCount(0);
        updateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateVisibleItems((Float) animation.getAnimatedValue());
            }
        });
    }


    /**
     * Pairs names and statuses by index, so initStatuses needs at least as many entries as
     * memberNames. The statuses go into each state but not into ordering: addMember uses the
     * unknown status, so ordinary members are appended in input order.
     */
    public void setMembers(List<MemberInfo> memberNames, List<RemotePersonStatus> initStatuses) {
        members.clear();

        for (int index = 0; index < memberNames.size(); index++) {
            MemberInfo account = memberNames.get(index);
            RemotePersonState remoteState = new RemotePersonState(account, initStatuses.get(index));
            addMember(account.account, remoteState);
        }
        notifyDataSetChanged();
    }

    public void addMember(String account, RemotePersonState member) {
        addMemberWithStatus(account, member, RemotePersonStatus.STATUS_UNKNOW);
    }

    /**
     * Example: with [creator, A, B], adding the current user gives index 1, producing [creator,
     * me, A, B]. If the current user arrives first, it goes to 0, and a later creator insert at 0
     * still yields [creator, me, ...]. When the current user is the creator, the creator branch
     * applies and the index is 0.
     */
    public void addMemberWithStatus(String account, RemotePersonState member, RemotePersonStatus status) {
        int insertIndex = 0;
        List<RemotePersonState> items = this.members;

        if (isCreatorAccount(account) || Me.get().isCurrentMe(account)) {
            if (!isCreatorAccount(account)
                    && !items.isEmpty()
                    && isCreatorAccount(getMember(0).getOwner().account)) {
                insertIndex = 1;
            }
        } else {
            // An unknown status skips the position search and appends at the end.
            if (RemotePersonStatus.STATUS_UNKNOW == status) {
                items.add(member);
                return;
            }
            insertIndex = findInsertIndex(status);
        }

        items.add(insertIndex, member);
    }

    /**
     * Matches accounts ignoring case and removes only the first match. Returns null when nothing
     * matches.
     */
    public RemotePersonState removeMember(String targetId) {
        RemotePersonState removedState = null;
        Iterator<RemotePersonState> it = members.iterator();
        while (it.hasNext()) {
            RemotePersonState voiceState = it.next();
            if (voiceState.getOwner().account.equalsIgnoreCase(targetId)) {
                removedState = voiceState;
                it.remove();
                break;
            }
        }
        return removedState;
    }

    /**
     * Removing and reinserting moves the member to the slot for its new status. An account that is
     * not in the list is ignored and triggers no refresh.
     */
    public void updateMemberStatus(String account, RemotePersonStatus status) {
        RemotePersonState state = removeMember(account);
        if (state != null) {
            state.updateStatus(status);
            addMemberWithStatus(account, state, status);
            notifyDataSetChanged();
        }
    }

    /**
     * Compares accounts exactly, including case, unlike removeMember and applyVoiceStates.
     */
    public boolean containsAccount(String account) {
        for (RemotePersonState state : members) {
            if (TextUtils.equals(account, state.getOwner().account)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the creator's button changes. It needs initViews to have run, because memberButton is
     * set there.
     */
    public void markNotInPerson() {
        if (isCurrentUserCreator()) {
            memberButton.setText(R.string.voicemeeting_checkin_notin_person);
            canNotify = true;
        }
    }

    public boolean isCurrentUserCreator() {
        return Me.get().isCurrentMe(voiceGroup.callCreator);
    }

    public boolean isCreatorAccount(String account) {
        return voiceGroup.callCreator.equalsIgnoreCase(account);
    }

    protected int getMemberCount() {
        return members.size();
    }

    /**
     * Example: excluded [a, b] with the current user as creator starts at 3. For members [me, c,
     * a+suffix], me is skipped, c adds one, and a+suffix is skipped because its unsuffixed form a
     * is excluded, giving 4.
     */
    public int computeTotalCount() {
        if (excludedAccounts != null && !excludedAccounts.isEmpty()) {
            int total = this.excludedAccounts.size();
            if (isCurrentUserCreator()) {
                total++;
            }
            for (RemotePersonState state : members) {
                String account = state.getOwner().account;
                // 同一账号带或不带后缀的另一种写法
                String otherAccount;
                if (TextUtils.isEmpty(account)) {
                    otherAccount = "";
                } else if (account.endsWith(AccountConstants.ACCOUNT_SUFFIX)) {
                    otherAccount = account.replace(AccountConstants.ACCOUNT_SUFFIX, "");
                } else {
                    otherAccount = account + AccountConstants.ACCOUNT_SUFFIX;
                }
                if (!Me.get().isCurrentMe(account) &&
                        !excludedAccounts.contains(account) &&
                        !excludedAccounts.contains(otherAccount)) {
                    total++;
                }
            }
            return total;
        }
        return members.size();
    }

    public void setExcludedAccounts(List<String> excludedAccounts) {
        this.excludedAccounts = excludedAccounts;
        // Refreshes the count text immediately, which touches views when the current user is the
        // creator.
        updateCountText();
    }

    /**
     * Each member takes the code of the entry whose name matches its account, ignoring case.
     * Members with no entry are re-set to their current volume. cancel followed by start restarts
     * the animation from 0 instead of letting updates overlap.
     */
    public void applyVoiceStates(List<AudioEvent.ErrorResult> usersWithVolume) {
        for (RemotePersonState term : members) {
            boolean hasTarget = false;
            for (AudioEvent.ErrorResult user : usersWithVolume) {
                if (term.getOwner().account.equalsIgnoreCase(user.name)) {
                    term.updateVolume(user.code);
                    hasTarget = true;
                    break;
                }
            }
            if (!hasTarget) {
                term.updateVolume(term.getCurrentVolume());
            }
        }
        updateAnimator.cancel();
        updateAnimator.start();
    }

    /**
     * 根据状态寻找应该插入的位置
     */
    private int findInsertIndex(RemotePersonStatus status) {
        List<RemotePersonState> items = this.members;
        int index = items.size();

        // HANDUP and MUTE use the same test; only SPEAK also stops at muted members with a raised
        // hand. Any other status keeps the end index.
        switch (status) {
            case STATUS_HANDUP: {
                for (int i = 0; i < items.size(); i++) {
                    RemotePersonState remoteState = getMember(i);
                    if (remoteState.isMuted()
                            && !remoteState.isHandUp()
                            && !isCreatorAccount(remoteState.getOwner().account)
                            && !Me.get().isCurrentMe(remoteState.getOwner().account)) {
                        index = i;
                        break;
                    }
                }
                break;
            }

            case STATUS_SPEAK: {
                for (int i = 0; i < items.size(); i++) {
                    RemotePersonState remoteState = getMember(i);
                    if (remoteState.isMuted()
                            && !isCreatorAccount(remoteState.getOwner().account)
                            && !Me.get().isCurrentMe(remoteState.getOwner().account)) {
                        index = i;
                        break;
                    }
                }
                break;
            }

            case STATUS_MUTE: {
                for (int i = 0; i < items.size(); i++) {
                    RemotePersonState remoteState = getMember(i);
                    if (remoteState.isMuted()
                            && !remoteState.isHandUp()
                            && !isCreatorAccount(remoteState.getOwner().account)
                            && !Me.get().isCurrentMe(remoteState.getOwner().account)) {
                        index = i;
                        break;
                    }
                }
                break;
            }
        }

        return index;
    }

    private RemotePersonState getMember(int index) {
        return members.get(index);
    }

    private void updateVisibleItems(float process) {
        // Both positions are -1 when nothing is laid out. The size check skips a range that no
        // longer fits after members were removed.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();

        if (start < 0 || end >= members.size()) {
            return;
        }

        memberAdapter.notifyItemRangeChanged(start, end - start + 1, process);
    }

    public void initViews(boolean isMeetingCheckedIn) {
        recyclerView = activity.findViewById(R.id.agora_person_rv);
        // The column count of 3 fixes the grid width.
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);

        voiceCountText = activity.findViewById(R.id.agora_voice_num_tv);
        voiceCountText.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);

        memberButton = activity.findViewById(R.id.agora_voice_member_tv);
        memberButton.setOnClickListener(this);
        memberButton.setVisibility(isCurrentUserCreator() ? View.VISIBLE : View.GONE);

        // Once checked in, the button always opens the reminder screen. Otherwise, if the policy
        // allows either invite route, it opens the invite menu instead.
        if (isMeetingCheckedIn) {
            memberButton.setText(R.string.voicemeeting_checkin_notin_person);
            canNotify = true;
        } else {
            boolean canInvite = MeetingAudioRegistry.getInstance().getPolicy().canJoin()
                    || MeetingAudioRegistry.getInstance().getPolicy().canLeave();
            memberButton.setText(canInvite ? R.string.voicemeeting_notify_person :
                    R.string.voicemeeting_checkin_notin_person);
            canNotify = !canInvite;
        }
        // The adapter is created last, so notifyDataSetChanged before this point would fail on a
        // null memberAdapter.
        memberAdapter = new HomeMemberAdapter(activity, members, adapterCallback, actionListener);
        recyclerView.setAdapter(memberAdapter);
    }

    public void setHostMode(boolean hostMode) {
        // Skips a full refresh when the mode is unchanged.
        if (this.hostMode == hostMode) {
            return;
        }
        this.hostMode = hostMode;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        memberAdapter.notifyDataSetChanged();
        updateCountText();
    }

    /**
     * Only runs for the creator. Example: 4 members and a total of 6 shows "4/6" and keeps the
     * button visible; when the total equals the member count, the button is hidden. This overrides
     * the visibility set in initViews.
     */
    private void updateCountText() {
        if (isCurrentUserCreator()) {
            int totalCount = computeTotalCount();
            voiceCountText.setText(members.size() + "/" + totalCount);
            memberButton.setVisibility(totalCount > members.size() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.agora_voice_member_tv == v.getId()) {
            if (canNotify) {
                notifyMembers();
            } else {
                showInviteDialog();
            }
        }
    }

    private void notifyMembers() {
        TraceUtil.traceEvent("voice_go_notify");
        VoiceRemindActivity.start(activity, voiceGroup,
                collectMemberIds(), this.excludedAccounts);
    }

    /**
     * Collects each member's wbUserId, falling back to the current user's id so the list passed on
     * is never empty.
     */
    private ArrayList<String> collectMemberIds() {
        ArrayList<String> targets = new ArrayList<>();
        for (RemotePersonState state : members) {
            targets.add(state.getOwner().personDetail.wbUserId);
        }
        if (targets.isEmpty()) {
            targets.add(Me.get().getUserId());
        }
        return targets;
    }

    /**
     * 显示邀请列表对话框
     */
    private void showInviteDialog() {
        final DialogBottom dialog = new DialogBottom(activity);
        ArrayList<Integer> menus = new ArrayList<>();
        if (MeetingAudioRegistry.getInstance().getPolicy().canJoin()) {
            menus.add(R.string.voicemeeting_msg_invite);
        }
        if (MeetingAudioRegistry.getInstance().getPolicy().canLeave()) {
            menus.add(R.string.voicemeeting_phone_invite);
        }

        if (menus.isEmpty()) {
            return;
        }
        menus.add(R.string.btn_dialog_cancel);
        dialog.showItems(menus, new DialogBottom.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == R.string.voicemeeting_msg_invite) {
                    actionHandler.sendInviteMessage();
                } else if (id == R.string.voicemeeting_phone_invite) {
                    actionHandler.sendPhoneInvite();
                }
            }
        });
    }

}
