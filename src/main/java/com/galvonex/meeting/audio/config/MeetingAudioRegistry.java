/*
 * Process-wide holder for the audio meeting's pluggable parts: title provider, policy, theme
 * resources, activity binder and file actions. Creating the single instance also registers the
 * list provider, push handler and URI handler with the shared callback registry, so the first
 * getInstance call wires those in. Host code then sets the parts through chained setters, and the
 * getters return null for any part not yet set.
 */
package com.galvonex.meeting.audio.config;

import com.galvonex.meeting.audio.handler.AudioMeetingHandler;
import com.galvonex.meeting.audio.handler.AudioMeetingListProvider;
import com.galvonex.meeting.audio.handler.AudioMeetingUriHandler;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

public class MeetingAudioRegistry {
    private static MeetingAudioRegistry instance;
    private MeetingTitleProvider titleProvider;
    private MeetingPolicy policy;
    private ThemeResources resources;
    private ActivityBinder activityBinder;
    private FileActions fileActions;

    /**
     * Creates the instance only on the first call, so the registrations in the constructor run
     * once.
     */
    public static MeetingAudioRegistry getInstance() {
        if (instance == null) {
            instance = new MeetingAudioRegistry();
        }
        return instance;
    }


    private MeetingAudioRegistry() {
        MeetingCallbackRegistry.getInstance()
                .addConfirmCallback(new AudioMeetingListProvider())
                .addMeetingListener(new AudioMeetingHandler())
                .addStatusCallback(new AudioMeetingUriHandler());
    }

    /**
     * Each setter returns this so setup can be one chain, for example
     * getInstance().setPolicy(p).setResources(r).
     */
    public MeetingAudioRegistry setTitleProvider(MeetingTitleProvider titleProvider) {
        this.titleProvider = titleProvider;
        return this;
    }


    public MeetingAudioRegistry setPolicy(MeetingPolicy policy) {
        this.policy = policy;
        return this;
    }

    public MeetingAudioRegistry setResources(ThemeResources resources) {
        this.resources = resources;
        return this;
    }

    public MeetingAudioRegistry setActivityBinder(ActivityBinder activityBinder) {
        this.activityBinder = activityBinder;
        return this;
    }

    public MeetingAudioRegistry setFileActions(FileActions fileActions) {
        this.fileActions = fileActions;
        return this;
    }

    public MeetingTitleProvider getTitleProvider() {
        return titleProvider;
    }

    public FileActions getFileActions() {
        return fileActions;
    }

    public ActivityBinder getActivityBinder() {
        return activityBinder;
    }

    public ThemeResources getResources() {
        return resources;
    }

    public MeetingPolicy getPolicy() {
        return policy;
    }
}
