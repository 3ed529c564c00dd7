/*
 * A lazily created singleton that holds the host app's handlers for meeting features. Single
 * handlers are kept in fields, and each set call replaces the one before. Listener kinds are kept
 * in sets that the add calls grow. Set and add methods return the registry so calls can chain,
 * except setLauncher, which returns nothing.
 */
package com.galvonex.meeting.common.callback;

import com.galvonex.meeting.common.action.AppCallback;
import com.galvonex.meeting.common.action.MeetingListProvider;
import com.galvonex.meeting.common.action.MeetingUriHandler;
import com.galvonex.meeting.common.action.PersonListener;
import com.galvonex.meeting.common.push.MeetingListener;

import java.util.HashSet;
import java.util.Set;

public class MeetingCallbackRegistry {
    /**
     * Created on the first getInstance call; nothing in this class resets it.
     */
    private static MeetingCallbackRegistry instance;

    /**
     * Each single-handler field stays null until its setter is called, so its getter returns null
     * before then.
     */
    private ConfirmHandler confirmHandler;
    private PersonActionHandler personActionHandler;
    private MeetingAppHost appHost;
    private ShareHandler shareHandler;
    private MeetingLauncher launcher;
    private RoomStatusChecker roomCallback;
    private ToggleListener toggleListener;
    private MeetingFileUploader fileUploader;
    private MeetingMemberLoader memberLoader;
    private PersonRepository personRepository;

    /**
     * With HashSet storage, adding the same listener twice keeps one copy and the iteration order
     * is not defined. This class offers no way to remove an entry.
     */
    private Set<MeetingListener> meetingListeners = new HashSet<>();
    /**
     * The field names differ from the element types. confirmCallbacks holds MeetingListProvider
     * and is filled by addConfirmCallback; statusCallbacks holds MeetingUriHandler and is filled
     * by addStatusCallback.
     */
    private Set<MeetingListProvider> confirmCallbacks = new HashSet<>();
    private Set<MeetingUriHandler> statusCallbacks = new HashSet<>();
    private Set<AppCallback> appCallbacks = new HashSet<>();
    private Set<PersonListener> personCallbacks = new HashSet<>();

    /**
     * Returns the one shared instance and builds it on the first call, so every caller sees the
     * same handlers and sets.
     */
    public static MeetingCallbackRegistry getInstance() {
        if (instance == null) {
            instance = new MeetingCallbackRegistry();
        }
        return instance;
    }

    /**
     * A callback already in the set is not added again. The same registry is returned for
     * chaining.
     */
    public MeetingCallbackRegistry addAppCallback(AppCallback callback) {
        appCallbacks.add(callback);
        return this;
    }

    public MeetingCallbackRegistry addPersonListener(PersonListener callback) {
        personCallbacks.add(callback);
        return this;
    }

    public MeetingCallbackRegistry addStatusCallback(MeetingUriHandler callback) {
        statusCallbacks.add(callback);
        return this;
    }

    public MeetingCallbackRegistry addConfirmCallback(MeetingListProvider callback) {
        confirmCallbacks.add(callback);
        return this;
    }

    /**
     * Replaces any earlier host, and passing null clears it. The other set methods follow the same
     * rule for their own field.
     */
    public MeetingCallbackRegistry setAppHost(MeetingAppHost callback) {
        this.appHost = callback;
        return this;
    }

    public MeetingCallbackRegistry setPersonActionHandler(PersonActionHandler callback) {
        this.personActionHandler = callback;
        return this;
    }

    public MeetingCallbackRegistry setRoomCallback(RoomStatusChecker callback) {
        this.roomCallback = callback;
        return this;
    }

    public MeetingCallbackRegistry setShareHandler(ShareHandler callback) {
        this.shareHandler = callback;
        return this;
    }

    public MeetingCallbackRegistry setConfirmHandler(ConfirmHandler callback) {
        this.confirmHandler = callback;
        return this;
    }

    public MeetingCallbackRegistry setPersonRepository(PersonRepository callback) {
        this.personRepository = callback;
        return this;
    }

    public MeetingCallbackRegistry setToggleListener(ToggleListener callback) {
        this.toggleListener = callback;
        return this;
    }

    public MeetingCallbackRegistry setMemberLoader(MeetingMemberLoader callback) {
        this.memberLoader = callback;
        return this;
    }

    public MeetingCallbackRegistry addMeetingListener(MeetingListener listener) {
        meetingListeners.add(listener);
        return this;
    }

    public MeetingCallbackRegistry setFileUploader(MeetingFileUploader fileUploader) {
        this.fileUploader = fileUploader;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void, so it cannot sit inside a call chain.
     */
    public void setLauncher(MeetingLauncher launcher) {
        this.launcher = launcher;
    }

    public MeetingMemberLoader getMemberLoader() {
        return memberLoader;
    }

    public PersonRepository getPersonRepository() {
        return personRepository;
    }

    public ConfirmHandler getConfirmHandler() {
        return confirmHandler;
    }

    public RoomStatusChecker getRoomCallback() {
        return roomCallback;
    }

    /**
     * Returns the stored set itself, not a copy. Callers that add to or remove from it change what
     * the registry holds.
     */
    public Set<MeetingListProvider> getConfirmCallbacks() {
        return confirmCallbacks;
    }

    public ToggleListener getToggleListener() {
        return toggleListener;
    }

    public PersonActionHandler getPersonActionHandler() {
        return personActionHandler;
    }

    /**
     * Like the other set getters, this returns the live set, which is empty until something is
     * added.
     */
    public Set<MeetingListener> getMeetingListeners() {
        return meetingListeners;
    }

    public MeetingAppHost getAppHost() {
        return appHost;
    }

    public MeetingFileUploader getFileUploader() {
        return fileUploader;
    }

    public ShareHandler getShareHandler() {
        return shareHandler;
    }

    public MeetingLauncher getLauncher() {
        return launcher;
    }

    public Set<MeetingUriHandler> getStatusCallbacks() {
        return statusCallbacks;
    }

    public Set<AppCallback> getAppCallbacks() {
        return appCallbacks;
    }

    public Set<PersonListener> getPersonCallbacks() {
        return personCallbacks;
    }
}
