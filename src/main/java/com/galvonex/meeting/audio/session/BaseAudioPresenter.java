package com.galvonex.meeting.audio.session;

import android.content.Intent;

/**
 * The voice meeting screen's presenter, as its activity drives it: the screen's life (create,
 * resume, restart, home key, back, result, destroy) comes in here and is turned into the meeting's
 * steps, which the subclass carries out.
 */
public abstract class BaseAudioPresenter {

    /** The meeting that came with the screen is shown, or the screen says that it has ended. */
    public abstract void onMeetingInfoLoaded();

    /** The channel is joined: the running time and any exit asked for meanwhile apply now. */
    public abstract void onMeetingStarted();

    /** The meeting's state is checked again (for example after the screen was away). */
    public abstract void onRefreshRequested();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onBackPressed();

    public abstract void onDestroyView();

    /** True once the channel is joined. */
    protected abstract boolean isModelReady();

    /** Moves the meeting into its floating window (asking for the overlay permission first). */
    protected abstract void requestOverlayPermission();

    /** Right after the screen is created. */
    public void init() {
        onMeetingInfoLoaded();
    }

    public void onAudioPermissionGranted() {
        if (isModelReady()) {
            onMeetingStarted();
        }
    }

    public void onResume() {
        if (isModelReady()) {
            onMeetingStarted();
        }
    }

    public void onRestart() {
        onRefreshRequested();
    }

    /** The home key leaves the meeting running in its floating window. */
    public void onHomeKeyPressed() {
        requestOverlayPermission();
    }
}
