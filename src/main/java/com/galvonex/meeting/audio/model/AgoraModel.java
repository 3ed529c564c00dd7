/*
 * Connects a shared AgoraManager2 engine and an event bus to a ModelCallback for one voice group.
 * init registers for bus events and then logs in or joins the group's channel. The @Subscribe
 * handlers turn login, join, channel, media and broadcast events into status, mic and person
 * updates, and unInit unregisters and stops the worker thread. Member details are looked up on a
 * private HandlerThread and cached in the persons map, which that thread fills while main-thread
 * code reads and removes entries. Person lookups are always delivered to the callback on the main
 * thread.
 */
package com.galvonex.meeting.audio.model;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.context.AccountConstants;
import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.audio.home.status.RemotePersonStatus;
import com.galvonex.meeting.audio.person.MemberInfo;
import com.galvonex.meeting.audio.model2.AudioEvent;
import com.galvonex.meeting.audio.model2.AudioMessage;
import com.galvonex.meeting.audio.model2.AudioParticipant;
import com.galvonex.meeting.audio.model2.CallEvent;
import com.galvonex.meeting.audio.model2.MeetingRequest;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AgoraModel {

    /**
     * Set when the engine must log in again: on an account mismatch, a type -1 login event or flag
     * 102. retryPendingLogin clears it and reruns loginAndJoin.
     */
    private boolean pendingRelogin = false;
    private String lastError = "";
    private String closeReason = "";

    /**
     * Cache of member details keyed by account. It is a concurrent map because getOrLoadPerson
     * writes it on syncThread while main-thread code reads and removes entries.
     */
    private ConcurrentHashMap<String, MemberInfo> persons = new ConcurrentHashMap<>();
    /**
     * Single worker looper for person lookups. It is started in the constructor so getLooper has a
     * looper to give the scheduler, and quit in unInit, after which loadPersons and addPerson do
     * nothing.
     */
    private HandlerThread syncThread = new HandlerThread("PersonSyncThread");
    private ModelCallback callback;
    private AgoraManager2 engine;
    private XVoiceGroup voiceGroup;

    public AgoraModel(XVoiceGroup group, ModelCallback callback) {
        this.voiceGroup = group;
        this.callback = callback;
        // The engine is a shared singleton, so loginAndJoin inspects its current login and channel
        // state rather than assuming a fresh one.
        this.engine = AgoraManager2.getInstance();
        syncThread.start();
    }

    /**
     * Meeting type 2 maps to host-speak and any other type to free-speak. Only non-creators also
     * get their hand-up and mic state refreshed from the engine.
     */
    private void applyChannelState(AudioParticipant.MeetingInfo info) {
        getCallback().onMeetingStatus(2 == info.getMeetingType() ? MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);
        if (!isCreatorMe()) {
            getCallback().setSpeakState(getEngine().isHandUp());
            getCallback().updateMicState(getEngine().isMuted(), true);
        }
    }

    /**
     * Maps a permission result for a cached member. granted false shows them speaking; granted
     * true shows hand-up if the engine still has their hand raised, otherwise muted. Null results
     * and accounts not in persons are ignored.
     */
    @MainThread
    private void handlePermissionResult(AudioEvent.PermissionResult result) {
        if (result == null) {
            return;
        }
        if (persons.containsKey(result.name)) {
            if (!result.granted) {
                getCallback().updatePersonStatus(persons.get(result.name), RemotePersonStatus.STATUS_SPEAK);
            } else {
                getCallback().updatePersonStatus(persons.get(result.name), getEngine().isAccountHandUp(result.name)
                        ? RemotePersonStatus.STATUS_HANDUP : RemotePersonStatus.STATUS_MUTE);
            }
        }
    }

    /**
     * Code 0 calls setSelfPresence(true) and 1 calls setSelfPresence(false), both only for the
     * current user. Code 2 shows a cached member with hand up. Codes 3 and 4 become a permission
     * result with granted true for 3 and false for 4, so 3 ends as hand-up or mute and 4 as
     * speaking.
     */
    @MainThread
    private void handleChannelUserEvent(String account, AudioParticipant.PersonStatus personStatus) {
        switch (personStatus.getPersonStatus()) {
            case 0: {
                if (Me.get().isCurrentMe(account)) {
                    setSelfPresence(true);
                }
                break;
            }
            case 1: {
                if (Me.get().isCurrentMe(account)) {
                    setSelfPresence(false);
                }
                break;
            }
            case 2: {
                if (persons.containsKey(account)) {
                    getCallback().updatePersonStatus(persons.get(account), RemotePersonStatus.STATUS_HANDUP);
                }
                break;
            }
            case 3:
            case 4:
                handlePermissionResult(new AudioEvent.PermissionResult(account,
                        personStatus.getPersonStatus() == 3));
                break;
            default:
                break;
        }
    }

    private AgoraManager2 getEngine() {
        return engine;
    }

    private ModelCallback getCallback() {
        return callback;
    }

    private boolean isCreatorMe() {
        return Me.get().isCurrentMe(getCreatorId());
    }

    private void registerBus() {
        EventBusHelper.register(this);
    }

    private void unregisterBus() {
        EventBusHelper.unregister(this);
    }

    /**
     * The flag is cleared before loginAndJoin runs, so if that call arms it again (account
     * mismatch) the new request is kept.
     */
    private void retryPendingLogin() {
        if (pendingRelogin) {
            pendingRelogin = false;
            loginAndJoin();
        }
    }

    /**
     * Picks one of four paths from engine state. If not logged in, it logs in with the group's
     * provider account and token. If logged in as a different account, it arms pendingRelogin and
     * logs out, so a later type 0 or -1 login event reruns this method. If already connected to
     * this group's channel, it only refreshes state and loads the online accounts. Otherwise it
     * joins the channel directly.
     */
    private void loginAndJoin() {
        getEngine().setVoiceGroup(this.voiceGroup);
        if (!getEngine().isLogin()) {
            getEngine().login(voiceGroup.getProviderAccountAttrs().getAccount(), voiceGroup.getProviderAccountAttrs().getToken());
            // the channel is joined once the login success event arrives
        } else if (!TextUtils.equals(getEngine().getAccount(), voiceGroup.getProviderAccountAttrs().getAccount())) {
            pendingRelogin = true;
            getEngine().logout();
        } else if (getEngine().isChannelConnected()
                && getEngine().getChannelId().equals(voiceGroup.channelId)) {
            refreshMeetingState();
            loadPersons(getEngine().getOnlineAccounts());
        } else {
            joinChannel();
        }
    }

    /**
     * Pulls host mode, mute, hand-up and speaker flags from the engine and pushes each to the
     * callback. It runs after a join succeeds and when the channel was already connected.
     */
    private void refreshMeetingState() {
        getCallback().onMeetingStatus(getEngine().isHostMode() ? MeetingStatus.STATUS_HOST_SPEAK : MeetingStatus.STATUS_FREE_SPEAK);
        getCallback().updateMicState(getEngine().isMuted(), true);
        getCallback().setSpeakState(getEngine().isHandUp());
        getCallback().setVideoState(getEngine().isSpeakerOn());
    }

    private void joinChannel() {
        getEngine().channelJoin(getChannelId2());
    }

    /**
     * Both kick handlers leave the channel first and then report a distinct status. onLoginEvent
     * reaches this one with flag 201 and onLogoutKicked with flags 100 or 103.
     */
    private void onNetworkKicked() {
        getEngine().leaveChannel();
        getCallback().onMeetingStatus(MeetingStatus.STATUS_NETWORK_KICKED);
    }

    private void onLogoutKicked() {
        getEngine().leaveChannel();
        getCallback().onMeetingStatus(MeetingStatus.STATUS_LOGOUT_KICKED);
    }

    /**
     * Null payloads are dropped, so the callback never receives a null volume list.
     */
    private void dispatchVolumeList(List<AudioEvent.ErrorResult> payload) {
        if (payload != null) {
            getCallback().onVolumeList(payload);
        }
    }

    /**
     * The subscription's Disposable is not kept, which is why the CheckResult lint is suppressed.
     */
    @SuppressLint("CheckResult")
    private void loadPersons(final List<String> accountIds) {
        // Once unInit has quit syncThread, its looper can no longer run work, so the load is
        // skipped.
        if (!syncThread.isAlive()) {
            return;
        }
        // Lookups run on syncThread and results are observed on the main thread, so
        // notifyPersonList and the callback always run on main.
        Observable.create(new ObservableOnSubscribe<List<MemberInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MemberInfo>> emitter) throws Exception {
                try {
                    MemberInfo person;
                    try {
                        int sync = 0;
                        for (String account : accountIds) {
                            // Members found in the cache or repository are counted and marked with
                            // status 1. Accounts with no detail go to requestPersonLoad, which
                            // fetches them and later adds each one still online through addPerson.
                            if ((person = getOrLoadPerson(account)) != null) {
                                person.status = 1;
                                sync++;
                                // Each snapshot copies every cached member, not only these
                                // accounts. With 45 found accounts, the subscriber gets lists
                                // after the 20th and 40th and a final one after the loop. Each
                                // list is a fresh ArrayList that notifyPersonList may reorder
                                // freely.
                                if (sync % 20 == 0) {
                                    // emit a partial list every 20 loaded persons
                                    emitter.onNext(new ArrayList<>(persons.values()));
                                }
                            } else {
                                requestPersonLoad(account);
                            }
                        }
                        emitter.onNext(new ArrayList<>(persons.values()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Completing in finally ends the stream even after an exception. The exception
                    // is only printed, never passed to onError, so the subscriber has no error
                    // path, and lists already emitted stay delivered.
                    emitter.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MemberInfo>>() {
                    @Override
                    public void accept(List<MemberInfo> sublist) throws Exception {
                        notifyPersonList(sublist);
                    }
                });
    }

    /**
     * Reorders the list in place: speaking members first, then hand-ups, then muted, with
     * statusTable kept index-aligned and statuses read live from the engine. Speakers and hand-ups
     * are inserted at a front position, so their order reverses: input [A mute, B speak, C
     * hand-up, D speak] gives [D, B, C, A].
     */
    private void notifyPersonList(List<MemberInfo> sublist) {

        List<RemotePersonStatus> statusTable = new ArrayList<>();
        int speaks = 0;
        // The input is copied and then cleared because the same list object is refilled and passed
        // on to the callback.
        List<MemberInfo> sublistCopy = new ArrayList<>();
        sublistCopy.addAll(sublist);
        sublist.clear();
        for (MemberInfo info : sublistCopy) {
            RemotePersonStatus remoteStatus = getPersonStatus(info.account);
            if (RemotePersonStatus.STATUS_SPEAK == remoteStatus) {
                sublist.add(0, info);
                statusTable.add(0, remoteStatus);
                speaks++;
            } else if (RemotePersonStatus.STATUS_HANDUP == remoteStatus) {
                // speaks counts the speakers placed so far, so each hand-up lands right after them
                // and before every muted entry.
                sublist.add(speaks, info);
                statusTable.add(speaks, remoteStatus);
            } else if (RemotePersonStatus.STATUS_MUTE == remoteStatus) {
                sublist.add(info);
                statusTable.add(remoteStatus);
            }
        }

        getCallback().updatePersonList(sublist, statusTable);
    }

    /**
     * Fetches details for accounts that are not cached yet. On the io scheduler, each id gets
     * ACCOUNT_SUFFIX appended if it lacks it, before the repository fetch. Back on main, each id
     * the engine reports online goes through addPerson, which reads the repository again on
     * syncThread.
     */
    @SuppressLint("CheckResult")
    private void subscribeAccounts(final List<String> accountIds) {
        Observable.create(new ObservableOnSubscribe<List<String>>() {
            @Override
            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                try {
                    List<String> accounts = new ArrayList<>();
                    for (String id : accountIds) {
                        if (!id.endsWith(AccountConstants.ACCOUNT_SUFFIX)) {
                            id += AccountConstants.ACCOUNT_SUFFIX;
                        }
                        accounts.add(id);
                    }
                    MeetingCallbackRegistry.getInstance().getPersonRepository().fetchPersons(accounts);
                    // Emits the caller's ids, not the suffixed ones, so the online check and
                    // addPerson use the ids as received.
                    emitter.onNext(accountIds);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> accountIds) throws Exception {
                        for (String account : accountIds) {
                            if (getEngine().isAccountOnline(account)) {
                                addPerson(account);
                            }
                        }
                    }
                });

    }

    /**
     * Drives the engine's hand-up flag together with the callback's speak state. toggleSpeaker
     * reads isHandUp to pick the new value.
     */
    private void setSpeakerOn(boolean on) {
        getCallback().setSpeakState(on);
        getEngine().setHandUp(on);
    }

    /**
     * present true shows the mic unmuted and false shows it muted, while the speak state is always
     * reset to false. Unlike the other callers, this one passes false as the second updateMicState
     * argument.
     */
    private void setSelfPresence(boolean present) {
        getCallback().setSpeakState(false);
        getCallback().updateMicState(!present, false);
    }

    /**
     * Pairs the callback's video state with the engine's speaker flag. toggleCamera reads
     * isSpeakerOn to pick the new value.
     */
    private void setCameraOn(boolean on) {
        getCallback().setVideoState(on);
        getEngine().setSpeakerOn(on);
    }

    /**
     * Skips empty ids, members already cached and calls after unInit. A member found on syncThread
     * is reported on main with available true and its live engine status. An unknown account goes
     * to requestPersonLoad instead, and nothing is emitted.
     */
    @SuppressLint("CheckResult")
    private void addPerson(final String accountId) {
        if (TextUtils.isEmpty(accountId)
                || persons.containsKey(accountId) || !syncThread.isAlive()) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<MemberInfo>() {
            @Override
            public void subscribe(ObservableEmitter<MemberInfo> emitter) throws Exception {
                try {
                    MemberInfo person = getOrLoadPerson(accountId);
                    if (person != null) {
                        emitter.onNext(person);
                    } else {
                        requestPersonLoad(accountId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(AndroidSchedulers.from(syncThread.getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<MemberInfo>() {
                    @Override
                    public void accept(MemberInfo member) throws Exception {
                        // The current user is cached like anyone else but is never reported as a
                        // remote person.
                        if (!Me.get().isCurrentMe(accountId)) {
                            getCallback().updatePersonStatusFlagged(member, true, getPersonStatus(accountId));
                        }
                    }
                });
    }

    /**
     * Only cached members are removed; for any other account there is no callback. The removed
     * member is reported unavailable with STATUS_UNKNOW unless it is the current user.
     */
    @MainThread
    private void removePerson(String accountId) {
        if (TextUtils.isEmpty(accountId)
                || !persons.containsKey(accountId)) {
            return;
        }
        MemberInfo model = persons.remove(accountId);
        if (!Me.get().isCurrentMe(accountId)) {
            getCallback().updatePersonStatusFlagged(model, false, RemotePersonStatus.STATUS_UNKNOW);
        }
    }

    /**
     * Muted with hand up gives hand-up, muted alone gives mute, and anyone not muted counts as
     * speaking, so this never returns STATUS_UNKNOW.
     */
    private RemotePersonStatus getPersonStatus(String accountId) {
        if (getEngine().isAccountMuted(accountId)) {
            if (getEngine().isAccountHandUp(accountId)) {
                return RemotePersonStatus.STATUS_HANDUP;
            }
            return RemotePersonStatus.STATUS_MUTE;
        }
        return RemotePersonStatus.STATUS_SPEAK;
    }

    /**
     * Returns the cached entry, or builds and caches one from the repository. It returns null when
     * the repository has no detail, and then nothing is cached.
     */
    @WorkerThread
    private MemberInfo getOrLoadPerson(String accountId) {
        MemberInfo info = persons.get(accountId);
        if (info == null) {
            PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(accountId);
            if (detail != null) {
                info = new MemberInfo(accountId, detail);
                persons.put(accountId, info);
            }
        }
        return info;
    }

    /**
     * Wraps the single account in a list for subscribeAccounts. It is used when neither the cache
     * nor the repository has a detail.
     */
    private void requestPersonLoad(String accountId) {
        subscribeAccounts(Arrays.asList(accountId));
    }

    public void setUserMute(String uid, boolean mute) {
        getEngine().sendAccountMute(uid, mute);
    }

    /**
     * The kicked and creator-closed values are sent from onTimeout, the kick handlers and
     * onBrocastEvent. The two speak modes come from applyChannelState and refreshMeetingState.
     */
    public enum MeetingStatus {
        STATUS_OUTTIME_KICKED,
        STATUS_NETWORK_KICKED,
        STATUS_LOGOUT_KICKED,
        STATUS_CREATOR_CLOSED,
        STATUS_HOST_SPEAK,
        STATUS_FREE_SPEAK
    }

    public enum JoinStatus {
        STATUS_JOIN_SUCCESS,
        STATUS_JOIN_FAILED
    }

    public String getCreatorId() {
        return voiceGroup.callCreator;
    }

    public boolean isInChannel() {
        return getEngine().isChannelConnected();
    }

    public String getChannelId2() {
        return voiceGroup.channelId;
    }

    /**
     * Reports a timeout kick only when the engine is not connected to a channel; a connected
     * channel leaves the state untouched.
     */
    public void onTimeout() {
        if (isInChannel()) {
            // still in channel
        } else {
            getCallback().onMeetingStatus(MeetingStatus.STATUS_OUTTIME_KICKED);
        }
    }

    /**
     * Each toggle reads the current value back from the engine, so the engine, not the view,
     * decides the starting state.
     */
    public void toggleMute() {
        setMuted(!getEngine().isMuted());
    }

    public void toggleCamera() {
        setCameraOn(!getEngine().isSpeakerOn());
    }

    public void toggleSpeaker() {
        setSpeakerOn(!getEngine().isHandUp());
    }

    /**
     * Only the creator may flip host mode; for anyone else the call does nothing. No callback
     * fires here.
     */
    public void toggleHostMode() {
        if (!isCreatorMe()) {
            return;
        }
        getEngine().setHostMode(!getEngine().isHostMode());
    }

    /**
     * Calls the engine's quitAndNotify. MeetingPresenter.endMeeting invokes it before asking the
     * server to end the meeting.
     */
    public void startRecording() {
        getEngine().quitAndNotify();
    }

    public void leaveChannel() {
        getEngine().leaveChannel();
    }

    /**
     * Registers on the bus before logging in, so the login and join events started by loginAndJoin
     * can be received.
     */
    public void init() {
        registerBus();
        loginAndJoin();
    }

    /**
     * Updates the callback's mic state before telling the engine.
     */
    public void setMuted(boolean muted) {
        getCallback().updateMicState(muted, true);
        getEngine().setMute(muted);
    }

    /**
     * Reports creator-closed only when the quit came from this group's creator, and passes
     * closeReason as the extra message.
     */
    @Subscribe
    public void onBrocastEvent(AudioMessage msg) {
        if (msg.isQuitBy(getCreatorId())) {
            getCallback().onMeetingStatus(MeetingStatus.STATUS_CREATOR_CLOSED, closeReason);
        }
    }

    /**
     * Type 1 carries meeting info and type 0 a single person's status. Other types are ignored.
     */
    @Subscribe
    public void onChannelEvent(AudioParticipant event) {
        switch (event.getType()) {
            case 1: {
                applyChannelState(event.getMeetingInfo());
                break;
            }
            case 0: {
                handleChannelUserEvent(event.getPersonId(), event.getPersonInfo());
                break;
            }
        }
    }

    /**
     * Type 0 reports join success and refreshes state, 2 loads a list of accounts, 3 adds one
     * member, 4 removes one and -1 reports join failure. Other types are ignored.
     */
    @Subscribe
    public void onJoinEvent(MeetingRequest event) {
        switch (event.getType()) {
            case 0:
                getCallback().onJoinStatus(JoinStatus.STATUS_JOIN_SUCCESS);
                refreshMeetingState();
                break;
            case 2: {
                loadPersons(event.getAccountList());
                break;
            }
            case 3: {
                addPerson(event.getAccount());
                break;
            }
            case 4: {
                removePerson(event.getAccount());
                break;
            }
            case -1:
                getCallback().onJoinStatus(JoinStatus.STATUS_JOIN_FAILED);
                break;
        }
    }

    /**
     * On a type 0 event, flags 100 and 103 lead to the logout kick and 201 to the network kick,
     * while flag 102 arms a relogin; type -1 also arms one. Types 0 and -1 then fall through to
     * retryPendingLogin, which also honours a relogin armed earlier by loginAndJoin. Type 1 clears
     * the flag and joins the channel, and other types do nothing.
     */
    @Subscribe
    public void onLoginEvent(CallEvent event) {
        switch (event.getType()) {
            case 0:
                if (103 == event.getExtraFlag() || 100 == event.getExtraFlag()) {
                    onLogoutKicked();
                } else if (201 == event.getExtraFlag()) {
                    onNetworkKicked();
                } else if (102 == event.getExtraFlag()) {
                    pendingRelogin = true;
                }
                break;
            case -1:
                pendingRelogin = true;
                break;
            case 1:
                pendingRelogin = false;
                joinChannel();
                return;
            default:
                return;
        }
        retryPendingLogin();
    }

    /**
     * Type 1 carries a volume list, 0 a single level and 2 a permission result. Payloads are cast
     * unchecked, so a payload of another type throws ClassCastException here.
     */
    @Subscribe
    public void onMediaEvent(AudioEvent event) {
        switch (event.getType()) {
            case 1:
                dispatchVolumeList((List<AudioEvent.ErrorResult>) event.getPayload());
                break;
            case 0:
                getCallback().onVolumeLevel((Integer) event.getPayload());
                break;
            case 2:
                handlePermissionResult((AudioEvent.PermissionResult) event.getPayload());
                break;
            default:
                break;
        }
    }

    /**
     * quitSafely, available from API 18, lets messages already due on syncThread finish. Older
     * versions fall back to quit, which drops all pending work.
     */
    public void unInit() {
        unregisterBus();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            syncThread.quitSafely();
        } else {
            syncThread.quit();
        }
    }

    /**
     * Implemented by MeetingPresenter, which forwards each call to its view.
     */
    public interface ModelCallback {
        void updatePersonList(List<MemberInfo> sublist, List<RemotePersonStatus> statusTable);

        void updateMicState(boolean muteLocal, boolean isMuted);

        void updatePersonStatus(MemberInfo member, RemotePersonStatus status);

        void updatePersonStatusFlagged(MemberInfo model, boolean available,
                                       RemotePersonStatus status);

        void onJoinStatus(JoinStatus status);

        void onMeetingStatus(MeetingStatus status, Object... msg);

        void onVolumeList(List<AudioEvent.ErrorResult> payload);

        void setVideoState(boolean data);

        void setSpeakState(boolean data);

        void onVolumeLevel(int volume);
    }

}
