/*
 * Shared state for the member screen: the room id plus five LiveData channels that the activity
 * and both pages observe, namely toast text, online count, invited count, removal event, and the
 * joined and pending split. computeMembersDiff fills the split on a background thread. inviteAgain
 * and forbidMember call room commands and the server, then post their outcome through the
 * LiveData. saveInvitedMembers writes pending ids into MemberManager.
 */
package com.galvonex.meeting.live.busi.member;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.av.callback.DefaultCallback;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.R;
import com.galvonex.meeting.live.request.LiveRoomApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiveMemberViewModel extends ViewModel {

    /**
     * Set only through the factory, and used by every server call here.
     */
    private String yzjRoomId;

    private MutableLiveData<String> toastMessage = new MutableLiveData<>();
    private MutableLiveData<Integer> onlineCount = new MutableLiveData<>();
    private MutableLiveData<Integer> invitedCount = new MutableLiveData<>();
    private MutableLiveData<LivePerson> removeEvent = new MutableLiveData<>();
    private MutableLiveData<Pair<List<LivePerson>, List<LivePerson>>> membersDiff = new MutableLiveData<>();

    /**
     * Takes the room id, so instances come from LiveMemberViewModelFactory via obtainForRoom.
     */
    LiveMemberViewModel(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }

    /**
     * Returns the instance already stored for the activity, so it relies on obtainForRoom having
     * run first.
     */
    public static LiveMemberViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(LiveMemberViewModel.class);
    }

    public static LiveMemberViewModel obtainForRoom(FragmentActivity activity, String yzjRoomId) {
        return ViewModelProviders.of(activity, new LiveMemberViewModelFactory(yzjRoomId)).get(LiveMemberViewModel.class);
    }

    /**
     * Splits the invited people against the present members using LivePerson.equals. Joined means
     * in both lists, kept in the members' order; pending means invited but absent, kept in the
     * invited order. Example: members [A, B, C] and invited [B, D] give joined [B] and pending
     * [D].
     */
    @SuppressLint("CheckResult")
    void computeMembersDiff(final List<LivePerson> members, final List<LivePerson> invitedMembers) {
        Observable.create(new ObservableOnSubscribe<Pair<List<LivePerson>, List<LivePerson>>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<List<LivePerson>, List<LivePerson>>> e) throws Exception {
                // Works on copies, so retainAll and removeAll leave the caller's lists untouched.
                List<LivePerson> joinedMembers = new ArrayList<>(members);
                joinedMembers.retainAll(invitedMembers);

                List<LivePerson> pendingMembers = new ArrayList<>(invitedMembers);
                pendingMembers.removeAll(members);

                e.onNext(Pair.create(joinedMembers, pendingMembers));
                e.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Pair<List<LivePerson>, List<LivePerson>>>() {
                    @Override
                    public void accept(Pair<List<LivePerson>, List<LivePerson>> listListPair) throws Exception {
                        // setValue is allowed here because observeOn moved delivery onto the main
                        // thread.
                        membersDiff.setValue(listListPair);
                    }
                });
    }

    /**
     * Writes the trace event first, then asks the server to push the invite again; the toast is
     * shown only when that request succeeds.
     */
    void inviteAgain(final LivePerson livePerson) {
        TraceWriters.getCreatorWriter().write("MeetingLive_InviteAgain");
        LiveRoomApi.activePush(yzjRoomId, livePerson.getLiveId(), new CommonRequestCallback() {
            @Override
            protected void onSuccess(String responseJson) {
                super.onSuccess(responseJson);
                toastMessage.setValue(DeviceUtils.getStringById(R.string.meeting_av_toast_invite_again_success));
            }
        });
    }

    MutableLiveData<String> getToastMessage() {
        return toastMessage;
    }

    MutableLiveData<Integer> getInvitedCount() {
        return invitedCount;
    }

    MutableLiveData<Integer> getOnlineCount() {
        return onlineCount;
    }

    MutableLiveData<LivePerson> getRemoveEvent() {
        return removeEvent;
    }

    MutableLiveData<Pair<List<LivePerson>, List<LivePerson>>> getMembersDiff() {
        return membersDiff;
    }

    /**
     * Everything runs only after the status command to the target succeeds. MemberManager drops
     * the person before removeEvent fires, so the pages' rows and the shared list change together.
     */
    void forbidMember(final LivePerson livePerson) {
        LiveCommands.sendStatusToTarget(livePerson.getLiveId(), new DefaultCallback() {
            @Override
            public void onSucceeded() {
                super.onSucceeded();
                TraceWriters.getCreatorWriter().write("MeetingLive_Forbid");
                LiveRoomApi.forbidUser(yzjRoomId, livePerson.getLiveId(), new CommonRequestCallback());
                LiveCommands.sendGroupWebId(livePerson.getLiveId());
                MemberManager.getInstance().removeMember(livePerson);
                removeEvent.setValue(livePerson);
            }
        });
    }

    /**
     * The set named joinedIds holds the live ids of every current invited member. A loaded person
     * counts as pending only when their wbUserId is not in that set. Example: invited ids {a, b}
     * and loaded ids a and c give {c}. Duplicate ids collapse because both are sets.
     */
    void saveInvitedMembers(List<PersonDetail> list) {
        Set<String> joinedIds = new HashSet<>();
        for (LivePerson person : MemberManager.getInstance().getInvitedMembers()) {
            joinedIds.add(person.getLiveId());
        }

        Set<String> pendingIds = new HashSet<>();
        for (PersonDetail personDetail : list) {
            if (!joinedIds.contains(personDetail.wbUserId)) pendingIds.add(personDetail.wbUserId);
        }

        MemberManager.getInstance().setPendingIds(pendingIds);
    }
}
