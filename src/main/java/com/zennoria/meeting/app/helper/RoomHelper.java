/*
 * Drives the room's member and interaction data for a meeting screen. It starts requests through
 * MeetingRequests, fills in missing person details on the returned users, and hands the lists to
 * the meeting, UI and lifecycle helpers. Cancellable subscriptions are grouped in a map under a
 * tag string: refresh cancels the previous "Refresh" group before loading again, and release
 * disposes every stored group. The mic and video flags kept here feed updateLiveState, which
 * derives the live mode value that is pushed to the UI.
 */
package com.zennoria.meeting.app.helper;

import android.annotation.SuppressLint;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.helper.PersonDetailCache;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.utils.AsyncTaskUtils;
import com.zennoria.meeting.app.request.CommentCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.MeetingUserStatusListModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.request.TargetCtoModel;
import com.zennoria.meeting.app.ui.MeetingViewModelListener;
import com.zennoria.meeting.app.ui.main.MeetingState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.disposables.Disposable;

public class RoomHelper extends MeetingBasePresenter {
    private static final String TAG = "i";

    /**
     * Subscriptions grouped by tag. putDisposable adds to a tag's set, cancelRequest disposes and
     * drops one tag, and release disposes all of them.
     */
    private Map<String, Set<Disposable>> requestDisposables = new HashMap<>();

    /**
     * Network request ids grouped by tag, which cancelRequest cancels through NetworkClient before
     * dropping the tag.
     */
    private Map<String, Set<String>> requestTags = new HashMap<>();

    /**
     * Last known local mic and video states; updateLiveState reads them when no host check decides
     * the mode.
     */
    private boolean micEnabled = false;
    private boolean videoEnabled = false;

    public RoomHelper(MeetingViewModelListener helper) {
        super(helper);
    }

    @SuppressLint("CheckResult")
    private void loadFirstPage(final String disposeTag) {
        // The first page asks for 30 users, and paginate is true so that a full page triggers one
        // follow-up load of up to 500.
        loadUserStatusPage(disposeTag, null, null, 30, true);
    }

    private void loadHostUsers(final String disposeTag) {
        // Loads up to 500 users from observeApplyMikeUsers, fills their details, then passes them
        // to setHandUps; an error is only logged.
        Disposable disposable = MeetingRequests.observeApplyMikeUsers(getRoomId(), 500)
                .subscribe(new io.reactivex.functions.Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel consumer) throws Exception {
                        handleList(consumer);
                    }

                    public void handleList(MeetingUserStatusListModel consumer) throws Exception {
                        insertPersonDetails(consumer.getList());
                        getMeetingHelper().setHandUps(consumer.getList());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "loadHostUsers error: " + throwable);
                    }
                });
        putDisposable(disposeTag, disposable);
    }

    private void putDisposable(String disposeTag, Disposable disposable) {
        // With a null tag the subscription is not stored, so neither cancelRequest nor release can
        // stop it.
        if (disposeTag == null) {
            return;
        }
        Logger.d(TAG, "putDisposable: " + disposeTag);
        Set<Disposable> disposables = requestDisposables.get(disposeTag);
        // Each tag's set is created on first use, and the HashSet holds each subscription once.
        if (disposables == null) {
            disposables = new HashSet<>();
            requestDisposables.put(disposeTag, disposables);
        }
        disposables.add(disposable);
    }

    /**
     * lastId and lastJoinTime are the cursor taken from the previous page's last user, and both
     * are null for the first page.
     */
    private void loadUserStatusPage(final String disposeTag, String lastId, Long lastJoinTime, final int pageSize, final boolean paginate) {
        Disposable disposable = MeetingRequests.observeJoinUsers(getRoomId(), lastId, lastJoinTime, pageSize)
                .subscribe(new io.reactivex.functions.Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel consumer) throws Exception {
                        handleList(consumer);
                    }

                    public void handleList(MeetingUserStatusListModel consumer) throws Exception {
                        // Every page, follow-ups included, overwrites MeetingState's column count
                        // with the response total.
                        MeetingState.getInstance().setColumnCount(consumer.getTotal());
                        List<MeetingUserStatusModel> list = consumer.getList();
                        insertPersonDetails(list);

                        // The first page goes to refreshAllOnline with true. When it is full, the
                        // last user's id and join time start one request for 500 with paginate
                        // false, and that page goes with false and requests no more. Example: 30
                        // users back from a request for 30 triggers the follow-up, while 29 does
                        // not.
                        if (paginate) {
                            getMeetingHelper().refreshAllOnline(list, true);
                            if (list.size() >= pageSize) {
                                MeetingUserStatusModel lastUser = list.get(list.size() - 1);
                                // The follow-up reuses disposeTag, so cancelling that tag also
                                // stops the second page.
                                loadUserStatusPage(disposeTag, lastUser.getId(), lastUser.getLastJoinTime(), 500, false);
                            }
                        } else {
                            getMeetingHelper().refreshAllOnline(consumer.getList(), false);
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "loadUserStatusPage error: " + throwable);
                    }
                });
        putDisposable(disposeTag, disposable);
    }

    /**
     * Returns true when the user already has info or a detail was attached. With async true,
     * whatever getPersonDetail returns is attached. With async false, only findPersonDetail is
     * tried, and a null result returns false and leaves the user unchanged.
     */
    private boolean checkAndInsertPersonDetail(MeetingUserStatusModel user, boolean async) {
        if (!user.containUserInfo()) {
            Logger.d(TAG, "checkAndInsertPersonDetail: " + user.getUserId());
            PersonDetail detail;
            if (async) {
                detail = getCommonHelper().getPersonDetail(user.getUserId());
            } else {
                detail = getCommonHelper().findPersonDetail(user.getUserId());
                if (detail == null) {
                    return false;
                }
            }
            user.setPersonDetail(detail);
        }
        return true;
    }

    @SuppressLint("CheckResult")
    private void refreshConMikeData() {
        // observeOn moves the handling to the io scheduler, so the getPersonDetail lookups below
        // run there. The subscription is not stored, so cancelRequest and release do not stop it.
        MeetingRequests.observeMikeUsersStatus(getRoomId()).observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<MeetingUserStatusListModel>() {
                    @Override
                    public void accept(MeetingUserStatusListModel consumer) throws Exception {
                        handleList(consumer);
                    }

                    public void handleList(MeetingUserStatusListModel consumer) throws Exception {
                        Logger.d(TAG, "refreshConMikeData accept: " + Thread.currentThread().getName());
                        // The lifecycle helper's linked users are refreshed first; details are
                        // then filled and the list is passed to refreshConMike.
                        MeetingLifeCycleHelper.getInstance().refreshLinkedUser(consumer);

                        for (MeetingUserStatusModel meetingUserStatusModel : consumer.getList()) {
                            checkAndInsertPersonDetail(meetingUserStatusModel, true);
                        }

                        getMeetingHelper().refreshConMike(consumer.getList());
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.d(TAG, "refreshConMikeData error: " + throwable);
                    }
                });
    }

    /**
     * Uses only the findPersonDetail lookup. Users still lacking details are gathered into one
     * getPersonsAsync call with a PersonDetailCache.EmptyListCallback, and this method attaches
     * nothing from that call to the list.
     */
    private void insertPersonDetails(List<MeetingUserStatusModel> list) {
        long start = System.currentTimeMillis();
        Logger.d(TAG, "insertPersonDetail: start " + list.size() + " | thread = " + Thread.currentThread().getName());
        // An empty list skips all work, including the closing log line.
        if (!list.isEmpty()) {
            List<String> noDetails = new ArrayList<>();
            for (MeetingUserStatusModel meetingUserStatusModel : list) {
                if (!checkAndInsertPersonDetail(meetingUserStatusModel, false)) {
                    noDetails.add(meetingUserStatusModel.getUserId());
                }
            }

            if (!noDetails.isEmpty()) {
                getCommonHelper().getPersonsAsync(
                        noDetails,
                        new PersonDetailCache.EmptyListCallback());
            }

            Logger.d(TAG, "insertPersonDetail: end " + list.size() +
                    " | noDetails size = " + noDetails.size() +
                    " | thread = " + Thread.currentThread().getName() +
                    " | time = " + (System.currentTimeMillis() - start));
        }
    }

    public void loadTargetUsers(String targetLinkUser) {
        MeetingRequests.getTargets(getRoomId(),
                targetLinkUser, new MeetingResponseCallback<TargetCtoModel>() {
                    protected void handleTargetUsers(TargetCtoModel data) {
                        super.onSuccess(data);
                        // If the target ids include the current user, nothing is marked. Otherwise
                        // each id becomes a generated model, and all of them are marked invited
                        // with the same current time.
                        if (data.getUserIds().contains(MeetingLifeCycleHelper.getInstance().getMyUserId())) {
                            return;
                        }
                        List<MeetingUserStatusModel> list = new ArrayList<>();
                        for (String userId : data.getUserIds()) {
                            MeetingUserStatusModel model = MeetingUserStatusModel.generate(userId);
                            list.add(model);
                        }
                        getMeetingHelper().markInvited(list, System.currentTimeMillis());
                    }

                    @Override
                    protected void onSuccess(TargetCtoModel data) {
                        handleTargetUsers(data);
                    }
                });
    }

    public void updateTitle(String title) {
        // The model is updated first, and the UI title data changes only when the new title
        // differs.
        getMeetingModel().setTitle(title);
        getUiHelper().getTitleData().setValueIfChanged(title);
    }

    public void sendComment(String content) {
        MeetingRequests.sendMessage(getRoomId(),
                content, new CommentCallback());
    }

    public void sendLike() {
        MeetingRequests.sendLike(getRoomId(), new CommentCallback());
    }

    /**
     * Sets both flags before recomputing, so the mode is derived once from the new pair.
     */
    public void updateMediaState(boolean micEnabled, boolean videoEnabled) {
        this.micEnabled = micEnabled;
        this.videoEnabled = videoEnabled;
        updateLiveState();
    }

    public void refresh() {
        // The ConMike refresh runs on every call and is not tag-tracked. The tagged loads are
        // cancelled before new ones start, so repeated refreshes do not leave earlier pages
        // running. Host users load only in host mode, and joined-user pages load only when the
        // meeting is not live.
        refreshConMikeData();

        cancelRequest("Refresh");
        if (getMeetingModel().isMyHostMode()) {
            loadHostUsers("Refresh");
        }
        if (!getMeetingModel().isLiveMeeting()) {
            loadFirstPage("Refresh");
        }
    }

    public void loadRoomStatus() {
        // Takes the room id from MeetingLifeCycleHelper instead of getRoomId.
        MeetingRequests.getRoomStatus(MeetingLifeCycleHelper.getInstance().getRoomId(),
                new MeetingResponseCallback<RoomStatusModel>() {
                    @Override
                    protected void onSuccess(RoomStatusModel data) {
                        super.onSuccess(data);
                        // The column count is taken from the meeting state's total before the
                        // state is passed on with false.
                        MeetingState.getInstance().setColumnCount(data.getMeetingState().getTotal());
                        MeetingLifeCycleHelper.getInstance().handleMeetingState(data.getMeetingState(), false);
                    }
                });
    }

    public void refreshLocalUserList() {
        AsyncTaskUtils.runInBackground(new io.reactivex.ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<String> emitter) throws Exception {
                // Copies the linked users so the background loop works on a snapshot. Details come
                // from getPersonDetail, and the list then goes to refreshConMike.
                List<MeetingUserStatusModel> linkedUsers = new ArrayList<>(MeetingLifeCycleHelper.getInstance().getLinkedUsers());
                for (MeetingUserStatusModel meetingUserStatusModel : linkedUsers) {
                    checkAndInsertPersonDetail(meetingUserStatusModel, true);
                }
                getMeetingHelper().refreshConMike(linkedUsers);
            }
        });
    }

    public void loadComments() {
        MeetingRequests.getComments(getRoomId(),
                new CommentCallback());
    }

    public void updateLiveState() {
        int mode;
        // A host always gets 0. Otherwise mic wins over video: mic on gives 1, mic off with video
        // on gives 2, and both off gives 0. Example: a non-host with mic false and video true
        // yields 2.
        if (getMeetingModel().isHost()) {
            mode = 0;
        } else if (micEnabled) {
            mode = 1;
        } else if (videoEnabled) {
            mode = 2;
        } else {
            mode = 0;
        }

        getUiHelper().getLiveModeData().setValueIfChanged(mode);
    }

    public void switchLiveMode(boolean liveMode) {
        // Sends 1 for live mode and 0 otherwise. On success, leaving live mode first promotes
        // hand-ups to guests and ignores the apply panel, then the lifecycle and local device
        // helpers are told of the change.
        MeetingRequests.changeMode(getRoomId(),
                liveMode ? 1 : 0,
                new CommonRequestCallback() {
                    @Override
                    protected void onSuccess(String data) {
                        super.onSuccess(data);
                        if (!liveMode) {
                            getMeetingHelper().promoteHandUpsToGuests();
                            getApplyPanel().ignore();
                        }
                        MeetingLifeCycleHelper.getInstance().onModeChanged2(liveMode ? 1 : 0);
                        getLocalDeviceHelper().onLiveModeChanged(liveMode);
                    }
                });
    }

    public void reloadNormalData(boolean isHost) {
        Logger.d(TAG, "reloadNormalData: " + isHost);
        refreshLocalUserList();
        if (isHost) {
            // These loads are stored under TAG rather than "Refresh", so refresh's cancel leaves
            // them running; cancelRequest with TAG or release stops them.
            loadHostUsers(TAG);
        }
        loadFirstPage(TAG);
    }

    public void setMikeEnabled(boolean mikeEnabled) {
        this.micEnabled = mikeEnabled;
        // Unlike setVideoEnabled, this also publishes the mic state to the UI before the mode is
        // recomputed.
        getUiHelper().getMicData().setValueIfChanged(mikeEnabled);
        updateLiveState();
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
        updateLiveState();
    }

    /**
     * A joiner whom the room already lists as linked (a rejoin while linked) counts as connected
     * again, so the link is not asked for anew.
     */
    public void checkAutoLink() {
        // Stops at the first linked user that is the local user; if none is, nothing changes.
        for (MeetingUserStatusModel user : MeetingLifeCycleHelper.getInstance().getLinkedUsers()) {
            if (user.isMe()) {
                getLocalDeviceHelper().setExtraConnected(true);
                return;
            }
        }
    }

    /**
     * Someone was put out of the room (the room's command names only him, by id): the member lists are loaded again.
     */
    public void onKicked(String tip) {
        refresh();
    }

    public void release() {
        // Disposes every stored subscription, whether already disposed or not, then empties the
        // map. requestTags and the untracked requests are left as they are.
        Collection<Set<Disposable>> values = requestDisposables.values();
        for (Set<Disposable> value : values) {
            for (Disposable disposable : value) {
                disposable.dispose();
            }
        }
        requestDisposables.clear();
    }

    public void cancelRequest(String disposeTag) {
        // A null tag does nothing. Only subscriptions not yet disposed are disposed, then the
        // tag's set and map entry are removed, so a later putDisposable under the same tag starts
        // a fresh set; request ids are cancelled and removed the same way.
        if (disposeTag == null) {
            return;
        }
        Logger.d(TAG, "cancelRequest: " + disposeTag);
        Set<Disposable> disposables = requestDisposables.get(disposeTag);
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
            disposables.clear();
            requestDisposables.remove(disposeTag);
        }

        Set<String> requestIds = requestTags.get(disposeTag);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                NetworkClient.getInstance().cancelRequest(requestId);
            }
            requestIds.clear();
            requestTags.remove(disposeTag);
        }
    }


    /**
     * Shared by sendComment, sendLike and loadComments. A non-null result is added to the comment
     * panel together with Me.get().getMe(), after the base onSuccess has run.
     */
    private class CommentCallback extends MeetingResponseCallback<CommentCtoModel> {
        protected void handleComment(CommentCtoModel data) {
            super.onSuccess(data);
            if (data != null) {
                getCommentPanel().addUserMessage(data, Me.get().getMe());
            }
        }

        @Override
        protected void onSuccess(CommentCtoModel data) {
            handleComment(data);
        }
    }
}
