/*
 * Drives an incoming meeting call screen: it rings through Ringer while the screen is resumed,
 * ends the call after a timeout, and reports the outcome through two live data streams. The screen
 * first hands over an IMeetingCalling, which cancels that room's notification and marks the room
 * as pending. onResume and onPause then start and pause ringing, keeping the unused timeout across
 * pauses. A room-closed event, a timeout or a reject sets finishLiveData; once a delayed finish is
 * scheduled, further join, reject and resume calls are ignored.
 */
package com.galvonex.meeting.common.call;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.engine.MeetingEngineHolder;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.push.AbstractMeetingHandler;
import com.galvonex.meeting.common.helper.MeetingRoomManager;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class MeetingCallingViewModel extends AndroidViewModel {

    private static final String TAG = "MeetingCallingViewModel";
    private ThreadMutableLiveData<Boolean> finishLiveData = new ThreadMutableLiveData<>();

    private IMeetingCalling meetingCalling;
    /**
     * Whether the user chose to join; when a room closes while this is false, the engine is
     * released, otherwise it is kept for the join in progress.
     */
    private boolean joinRequested;

    private Handler handler = new Handler();
    private Runnable startRingTask = new StartRingTask();
    private Runnable timeoutTask = new TimeoutTask();

    private long ringStartTime;
    /**
     * Remaining auto-close time in ms, 30 s at start; pauseRinging subtracts the time rung so far,
     * so 12 s of ringing leaves 18 s for the next resume.
     */
    private long ringTimeoutMs = 30 * 1000;
    private ThreadMutableLiveData<String> messageLiveData = new ThreadMutableLiveData<>();
    /**
     * Non-null once a delayed finish is scheduled after a reject; from then on join, reject and
     * onResume return early.
     */
    Disposable timeoutDisposable;
    private Ringer ringer;


    public MeetingCallingViewModel(@NonNull Application application) {
        super(application);
        ringer = new Ringer(application);
        // Registers for room-closed events; onCleared removes the listener again.
        MeetingRoomManager.getInstance().setListener(new CallEventListener());
    }

    private void scheduleFinish() {
        // Waits 1.5 s so the end message can be seen before finishing; the timer fires on RxJava's
        // computation thread, not the main thread.
        timeoutDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        finishLiveData.setValue(true);
                    }
                });
    }

    public static MeetingCallingViewModel of(FragmentActivity activity) {
        ViewModelProvider provider = ViewModelProviders.of(activity);
        return provider.get(MeetingCallingViewModel.class);
    }

    /**
     * Must be called before onResume, join or reject, because they dereference meetingCalling
     * without a null check.
     */
    public void setMeetingCalling(IMeetingCalling meetingCalling) {
        this.meetingCalling = meetingCalling;
        // Cancels the pending notification for this room, keyed by the id derived from the room
        // id, and records the room as pending until onCleared clears it.
        MeetingRoomManager.getInstance().cancelTask(AbstractMeetingHandler.notifyId(meetingCalling.getYzjRoomId()));
        MeetingRoomManager.getInstance().setPendingRoomId(meetingCalling.getYzjRoomId());
    }

    public IMeetingCalling getMeetingCalling() {
        return meetingCalling;
    }

    public ThreadMutableLiveData<Boolean> getFinishLiveData() {
        return finishLiveData;
    }

    public ThreadMutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    /**
     * Cancels any queued ring start and timeout and stops the ringer before banking the elapsed
     * ringing time.
     */
    protected void pauseRinging() {
        handler.removeCallbacks(timeoutTask);
        handler.removeCallbacks(startRingTask);
        ringer.stopRing();
        // Keep the remaining auto-close time for the next resume
        if (ringStartTime > 0) {
            // A ringStartTime of 0 means the time is not being counted, so repeated pauses
            // subtract the elapsed time only once.
            ringTimeoutMs -= System.currentTimeMillis() - ringStartTime;
            ringStartTime = 0;
        }
    }

    protected void setJoinRequested(boolean joinRequested) {
        this.joinRequested = joinRequested;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        MeetingRoomManager.getInstance().clearListener();
        // Drops any queued ring start and timeout so they cannot run after the view model is gone.
        handler.removeCallbacksAndMessages(null);
        if (timeoutDisposable != null && !timeoutDisposable.isDisposed()) {
            timeoutDisposable.dispose();
        }
        MeetingRoomManager.getInstance().clearPendingRoomId();
    }

    /**
     * Hook for subclasses: returning true handles a closed room and keeps the screen open, while
     * the default always finishes.
     */
    protected boolean handleEvent(String roomId) {
        return false;
    }

    public void onPause() {
        pauseRinging();
    }

    public void onResume() {
        // After a reject has scheduled the finish, ringing must not start again.
        if (timeoutDisposable != null) {
            return;
        }
        // Do not ring while music is playing and audio focus was not granted
        if (!MeetingEngineHolder.getInstance().requestFocus()) {
            AudioManager audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.isMusicActive()) {
                return;
            }
        }
        ringStartTime = System.currentTimeMillis();
        // Ringing starts 0.5 s after resume; the timeout uses whatever time is left from earlier
        // resumes and is skipped when the calling does not auto-close.
        handler.postDelayed(startRingTask, 500);
        if (meetingCalling.autoClose()) {
            handler.postDelayed(timeoutTask, ringTimeoutMs);
        }
    }

    public void join(FragmentActivity activity) {
        if (timeoutDisposable != null) {
            return;
        }
        // Set before joining so that a room-closed event arriving meanwhile does not release the
        // engine.
        joinRequested = true;
        meetingCalling.join(activity);
    }

    public void reject(FragmentActivity activity) {
        if (timeoutDisposable != null) {
            return;
        }
        joinRequested = false;
        // Ringing stops and the engine is released before the calling's reject runs.
        pauseRinging();
        MeetingEngineHolder.getInstance().release();
        // A true result shows the end-of-call message and closes after the 1.5 s delay; false
        // closes immediately.
        if (meetingCalling.reject(activity)) {
            messageLiveData.setValue(DeviceUtils.getStringById(MeetingR.StringIds.meeting_common_phone_end));
            scheduleFinish();
        } else {
            finishLiveData.setValue(true);
        }
    }

    private class StartRingTask implements Runnable {
        @Override
        public void run() {
            ringer.startRing();
        }
    }

    private class TimeoutTask implements Runnable {
        @Override
        public void run() {
            // Banks the elapsed time through pauseRinging and then closes the screen.
            pauseRinging();
            finishLiveData.setValue(true);
        }
    }

    private class CallEventListener implements MeetingRoomManager.RoomClosedListener {
        @Override
        public void onRoomClosed(String roomId) {
            // Ringing stops whenever the room closes, even when a subclass keeps the screen open.
            pauseRinging();
            if (!handleEvent(roomId)) {
                finishLiveData.setValue(true);
            }
            if (!joinRequested) {
                MeetingEngineHolder.getInstance().release();
            }
        }
    }

}
