/*
 * Tracks the local user's mike and camera in a meeting and keeps the media controller, the server
 * and a listener in step. Opening when not yet connected takes the link path: a preConMike
 * request, then conMike, while a timer moves the mike from OPENING_HIDE to OPENING_SHOW and
 * cancels the request if it runs too long. Once connected, opens and closes act on the controller
 * directly and are reported through updateDevice. mikeStatus, cameraOpened and the extra and host
 * flags together decide isConnected and needsRoleSync, which choose between these paths and the
 * client role. The timer handle and link request are shared state, so dispose() must run when a
 * request finishes or the helper is released.
 */
package com.zennoria.meeting.app.helper;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.sdk.basis.BeautyManager;

import java.util.concurrent.TimeUnit;

/**
 * Description: 设备管理类
 *
 */

public class LocalDeviceHelper {

    static final String TAG = "LocalDeviceHelper";
    private String uid;
    private String meetingId;
    BeautyManager deviceController;
    MeetingCtoModel meetingModel;


    /**
     * Holds whichever link timer is running: first the 500 ms ready timer, then the 5500 ms
     * timeout timer that replaces it.
     */
    private io.reactivex.disposables.Disposable timerDisposable;

    /**
     * Handle of the latest preConMike or conMike request, kept so the timeout timer can cancel it
     * through NetworkClient.
     */
    private String linkRequest;

    private DeviceChangedListener deviceListener;
    /**
     * Milliseconds timestamp of the last successful applyMike; 0 means no pending application,
     * which isLinkedRecently and prepareLink rely on.
     */
    long lastLinkTime = 0;

    DeviceStatus mikeStatus = DeviceStatus.CLOSED;
    boolean cameraOpened = false;


    private boolean speakerphoneEnabled = true;
    private boolean speakerphoneDisabled = false;
    private boolean extraConnected = false;
    private boolean hostLinked = false;
    private boolean liveHost = false;

    /**
     * Package-private; it makes no calls, so the mike starts CLOSED and the camera off until a
     * caller opens them.
     */
    LocalDeviceHelper(String meetingId, String uid, BeautyManager deviceController, MeetingCtoModel meetingModel) {
        this.meetingId = meetingId;
        this.uid = uid;
        this.deviceController = deviceController;
        this.meetingModel = meetingModel;
    }

    /**
     * The listener is notified only on a real change; setting the same status again just logs.
     */
    private void setMikeStatus(DeviceStatus mikeStatus) {
        Logger.d(TAG, "updateMikeStatus: " + this.mikeStatus + "->" + mikeStatus);
        if (this.mikeStatus != mikeStatus) {
            this.mikeStatus = mikeStatus;
            if (deviceListener != null) {
                deviceListener.onMikeStatusChanged(this.mikeStatus);
            }
        }
    }

    /**
     * Phone meetings skip the server handshake: the mike opens locally, straight to OPENED, and
     * updateDevice reports it. In phone meetings the camera flag is ignored and nothing happens
     * unless openMike is true.
     */
    private void startLink(final boolean openCamera, final boolean openMike, final DeviceActionCallback
            callback) {
        Logger.d(TAG, "actionToLink: " + openCamera + "|" + openMike);
        if (meetingModel.isPhoneMeeting()) {
            if (openMike) {
                syncMikeStatus();
                updateDevice();
            }
        } else {
            // preConMike must succeed before conMike is sent from applyDeviceState;
            // scheduleReadyConnect starts the timers at once, so the UI moves through the opening
            // states while the request is in flight.
            linkRequest = MeetingRequests.preConMike(meetingId, new RequestCallback<String>() {

                @Override
                protected void onError(NetworkException e) {
                    super.onError(e);
                    dispose();
                    setMikeStatus(DeviceStatus.CLOSED);
                }

                @Override
                public boolean isSilent(NetworkException exception) {
                    // Error code 6000004 goes to callback.onErrorCode and counts as handled
                    // (true); every other code falls back to RequestCallback's message display.
                    if (exception.getErrorCode() == 6000004) {
                        callback.onErrorCode(exception.getErrorCode());
                    } else {
                        return super.isSilent(exception);
                    }
                    return true;
                }

                @Override
                protected void onSuccess(String body) {
                    super.onSuccess(body);
                    applyDeviceState(openCamera, openMike, callback);

                }
            });
            scheduleReadyConnect();
        }
    }

    /**
     * Opens the requested local devices first, so needsRoleSync and isMikeOpen already reflect
     * them when conMike is built.
     */
    final void applyDeviceState(final boolean openCamera, final boolean openMike,
                                final DeviceActionCallback callback) {
        if (openCamera) {
            cameraOpened = openCameraDevice();
        }
        if (openMike) {
            syncMikeStatus();
        }
        linkRequest = MeetingRequests.conMike(meetingId,
                needsRoleSync(), cameraOpened, isMikeOpen(), new RequestCallback<String>() {

                    @Override
                    public boolean isSilent(NetworkException exception) {
                        // Every conMike error first shuts both devices and restores the client
                        // role, whatever the code, before it is classified.
                        resetAll();
                        if (exception.getErrorCode() == 6000004) {
                            callback.onErrorCode(exception.getErrorCode());
                        } else {
                            return super.isSilent(exception);
                        }
                        return true;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, stopping the pending ready or timeout
                        // timer so it cannot later cancel a finished request or reset the mike.
                        dispose();
                    }

                    @Override
                    protected void onSuccess(String body) {
                        super.onSuccess(body);
                        // After conMike succeeds, a device that opened makes needsRoleSync true,
                        // so the controller switches to client role 1.
                        if (needsRoleSync()) {
                            Logger.d(TAG, "onSuccess: ROLE_TYPE_MASTER");
                            deviceController.setClientRole(1);
                        }
                        callback.onOpenResult(cameraOpened, isMikeOpen());
                        if (isMikeOpen()) {
                            setMikeStatus(DeviceStatus.OPENED);
                        }

                    }
                });
    }


    /**
     * Shows request errors through deviceListener when one is set and marks them handled; a
     * CanceledException shows the open-mike timeout string instead of the server message. With no
     * listener, the base class decides.
     */
    class RequestCallback<T> extends MeetingResponseCallback<T> {

        @Override
        public boolean isSilent(NetworkException exception) {
            if (deviceListener != null) {
                if (exception instanceof CanceledException) {
                    deviceListener.showError(DeviceUtils.getStringById(R2.string.meeting_toast_open_mike_timeout));
                } else {
                    deviceListener.showError(exception.getErrorMessage());
                }
                return true;
            } else {
                return super.isSilent(exception);
            }
        }
    }


    /**
     * Sends the current camera flag and isMikeOpen to the server. On success an opening mike
     * becomes OPENED; on failure outside phone meetings an opening mike is closed locally.
     */
    private void updateDevice() {
        Logger.d(TAG, "updateDevice: " + cameraOpened + "|" + mikeStatus);
        MeetingRequests.updateDevice(meetingId, uid, cameraOpened, isMikeOpen(), new RequestCallback<String>() {

            @Override
            protected void onError(NetworkException e) {
                super.onError(e);
                if (meetingModel.isPhoneMeeting()) {
                    return;
                }

                if (mikeStatus == DeviceStatus.OPENING_HIDE || mikeStatus == DeviceStatus.OPENING_SHOW) {
                    Logger.d(TAG, "update device error,and mike set to closed");
                    closeMikeOnly();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dispose();
            }

            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);

                if (isMikeOpen()) {
                    setMikeStatus(DeviceStatus.OPENED);
                }
            }
        });
    }

    /**
     * Two-stage timing: at t=0 the mike is OPENING_HIDE, at t=500 ms OPENING_SHOW, and at t=6000
     * ms the link request is cancelled and the mike CLOSED, unless dispose() runs first.
     */
    private void scheduleReadyConnect() {
        // Cancels any earlier timer so only one ready/timeout chain runs at a time.
        dispose();
        setMikeStatus(DeviceStatus.OPENING_HIDE);
        this.timerDisposable = io.reactivex.Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleTick((Long) o);
                    }

                    public void handleTick(Long o) throws Exception {
                        Logger.d(TAG, "postReadyHttpConnect accept: ");
                        setMikeStatus(DeviceStatus.OPENING_SHOW);
                        // The timeout timer replaces timerDisposable, so a later dispose() cancels
                        // the timeout rather than the finished ready timer.
                        scheduleHttpTimeout();
                    }
                });

    }

    private void scheduleHttpTimeout() {
        // cancel the pending link request and close the mike when it takes too long
        this.timerDisposable = io.reactivex.Observable.timer(5500, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleTick((Long) o);
                    }

                    public void handleTick(Long o) throws Exception {
                        NetworkClient.getInstance().cancelRequest(linkRequest);
                        setMikeStatus(DeviceStatus.CLOSED);
                        Logger.d(TAG, "postHttpTimeOut accept: ");

                    }
                });
    }

    /**
     * Because && short-circuits, muteAudio(false) is called only if enableAudio(true) succeeded;
     * either failing gives CLOSED. Non-phone meetings stop at OPENING_HIDE until the server
     * confirms.
     */
    private void syncMikeStatus() {
        setMikeStatus(deviceController.enableAudio(true) && deviceController.muteAudio(false) ?
                (meetingModel.isPhoneMeeting() ? DeviceStatus.OPENED : DeviceStatus.OPENING_HIDE) : DeviceStatus.CLOSED);
    }

    /**
     * Same short-circuit rule as the mike: true only when both enabling and unmuting video
     * succeed.
     */
    private boolean openCameraDevice() {
        Logger.d(TAG, "realOpenCamera: ");
        return deviceController.enableVideo(true) && deviceController.muteVideo(false);
    }

    final void dispose() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Toggles the mike application: recently applied means cancel (time reset, callback false),
     * otherwise apply (time stamped, callback true). The callback runs only on success.
     */
    public void rejoinMeeting(final LinkCallback callback) {
        if (isLinkedRecently()) {
            MeetingRequests.cancelApplyMike(meetingId, new CommonRequestCallback() {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    lastLinkTime = 0;
                    callback.onLinkResult(false);

                }
            });
        } else {
            MeetingRequests.applyMike(meetingId, new CommonRequestCallback() {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    lastLinkTime = System.currentTimeMillis();
                    callback.onLinkResult(true);

                }
            });
        }
    }


    public void setDeviceChangedListener(DeviceChangedListener listener) {
        Logger.d(TAG, "setOnDeviceChangedListener: ");
        deviceListener = listener;
    }

    /**
     * Meetings with video open camera and mike together through openCamera; audio-only meetings
     * open the mike only.
     */
    public void autoLink(DeviceActionCallback callback) {
        Logger.d(TAG, "autoLink: ");
        if (meetingModel.isContainVideo()) {
            openCamera(callback);
        } else {
            openMike(callback);
        }
    }

    /**
     * Clears the listener only if it is the same instance, so an outdated owner cannot remove a
     * newer listener.
     */
    public void removeDeviceChangedListener(DeviceChangedListener listener) {
        Logger.d(TAG, "cleanDeviceChangedListener: start");
        if (deviceListener == listener) {
            Logger.d(TAG, "cleanDeviceChangedListener: success");
            deviceListener = null;
        }
    }

    /**
     * When connected only the camera is turned on and reported; when not, the full link runs with
     * mike and camera both requested.
     */
    public void openCamera(DeviceActionCallback callback) {
        Logger.d(TAG, "openCamera: ");
        if (isConnected()) {
            cameraOpened = deviceController.enableVideo(true) && deviceController.muteVideo(false);
            updateDevice();
            callback.onCameraResult(cameraOpened);
        } else {
            startLink(true, true, callback);
        }
    }

    /**
     * Local only: nothing is sent to the server (closeMike adds that). With the mike CLOSED the
     * helper may no longer be connected, and then the client role returns to the lifecycle's role
     * type.
     */
    public void closeMikeOnly() {
        Logger.d(TAG, "justCloseMike: ");
        deviceController.muteAudio(true);
        deviceController.enableAudio(false);
        setMikeStatus(DeviceStatus.CLOSED);
        if (!isConnected()) {
            deviceController.setClientRole(MeetingLifeCycleHelper.getInstance().getRoleType());
        }

    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphoneEnabled;
    }

    public boolean isExtraConnected() {
        return extraConnected;
    }

    public void markMikeOpened() {
        setMikeStatus(DeviceStatus.OPENED);
    }

    public void resetLinkTime() {
        lastLinkTime = 0;
    }

    public boolean isSpeakerphoneDisabled() {
        return speakerphoneDisabled;
    }

    public enum DeviceStatus {
        CLOSED, OPENING_HIDE, OPENING_SHOW, OPENED
    }

    /**
     * Opening states count as open here, while isMikeOpened below requires OPENED.
     */
    public boolean isMikeOpen() {
        return mikeStatus != DeviceStatus.CLOSED;
    }

    public boolean isMikeOpened() {
        return mikeStatus == DeviceStatus.OPENED;
    }

    public boolean isMikeOpening() {
        return mikeStatus == DeviceStatus.OPENING_HIDE || mikeStatus == DeviceStatus.OPENING_SHOW;
    }

    public DeviceStatus getMikeStatus() {
        return mikeStatus;
    }

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    /**
     * Unlike isConnected, an opening mike counts, so conMike asks for role sync while the mike is
     * still being confirmed.
     */
    public boolean needsRoleSync() {
        return mikeStatus != DeviceStatus.CLOSED || cameraOpened || extraConnected || hostLinked;
    }

    public boolean isLinkedRecently() {
        return lastLinkTime > 0;
    }

    public void closeCameraOnly() {
        Logger.d(TAG, "justCloseCamera: ");
        deviceController.muteVideo(true);
        deviceController.enableVideo(false);
        cameraOpened = false;

        if (!isConnected()) {
            deviceController.setClientRole(MeetingLifeCycleHelper.getInstance().getRoleType());
        }
    }

    public void closeMike() {
        Logger.d(TAG, "closeMike: ");
        closeMikeOnly();
        updateDevice();
    }

    /**
     * Turns off both devices, clears the host and extra flags and restores the client role; timers
     * and lastLinkTime are left as they are.
     */
    public void resetAll() {
        Logger.d(TAG, "down: ");
        deviceController.muteVideo(true);
        deviceController.enableVideo(false);
        deviceController.muteAudio(true);
        deviceController.enableAudio(false);
        cameraOpened = false;

        setMikeStatus(DeviceStatus.CLOSED);
        hostLinked = false;
        extraConnected = false;
        deviceController.setClientRole(MeetingLifeCycleHelper.getInstance().getRoleType());
    }

    /**
     * Connected path: opens both locally, starts the timer chain and reports the result to the
     * callback at once, before the server answers updateDevice.
     */
    public void openCameraAndMike(DeviceActionCallback callback) {
        Logger.d(TAG, "openCameraAndMike: ");
        if (isConnected()) {
            syncMikeStatus();
            cameraOpened = openCameraDevice();
            scheduleReadyConnect();
            updateDevice();
            callback.onOpenResult(cameraOpened, isMikeOpen());
        } else {
            startLink(true, true, callback);
        }
    }

    public void closeCamera() {
        Logger.d(TAG, "closeCamera: ");
        closeCameraOnly();
        updateDevice();
    }

    /**
     * Unlike openCameraAndMike, the connected path does not call the callback.
     */
    public void openMike(final DeviceActionCallback callback) {
        Logger.d(TAG, "openMike: ");
        if (isConnected()) {
            syncMikeStatus();
            scheduleReadyConnect();
            updateDevice();
        } else {
            startLink(false, true, callback);
        }
    }

    /**
     * A mike that is still opening does not count as connected; an open camera, an extra
     * connection or host linking does.
     */
    public boolean isConnected() {
        return mikeStatus == DeviceStatus.OPENED || cameraOpened || extraConnected || hostLinked;
    }


    /**
     * Becoming host-linked ends the pending application by zeroing lastLinkTime; clearing the flag
     * leaves the time unchanged.
     */
    public void setHostLinked(boolean hostLinked) {
        this.hostLinked = hostLinked;
        if (this.hostLinked) {
            resetLinkTime();
        }
    }

    /**
     * Ignored while the speakerphone is disabled; the stored flag changes only if the controller
     * reports success.
     */
    public void trySetSpeakerphone(boolean enable) {
        Logger.d(TAG, "setEnableSpeakerphone: " + enable);
        if (speakerphoneDisabled) {
            return;
        }
        if (deviceController.setEnableSpeakerphone(enable)) {
            speakerphoneEnabled = enable;
        }
    }

    public void setSpeakerphoneEnabled(boolean speakerphoneEnabled) {
        this.speakerphoneEnabled = speakerphoneEnabled;
    }

    public void setSpeakerphoneDisabled(boolean speakerphoneDisabled) {
        this.speakerphoneDisabled = speakerphoneDisabled;
    }

    public void setExtraConnected(boolean extraConnected) {
        this.extraConnected = extraConnected;
    }

    /**
     * For a host type the role becomes 1, and devices auto-open only if applyMike succeeded within
     * 60 s: applied at T, called at T+30 s gives 30000 ≤ 60000 and opens them. With lastLinkTime 0
     * the difference is the current time, far above 60000, so nothing opens. The link time is
     * cleared either way; the result says whether any device is open.
     */
    public boolean prepareLink(boolean isHostType) {
        if (isHostType) {
            hostLinked = true;
            deviceController.setClientRole(1);

            if (System.currentTimeMillis() - lastLinkTime <= 60 * 1000) {
                syncMikeStatus();
                if (meetingModel.isLiveMeeting()) {
                    cameraOpened = openCameraDevice();
                }
                scheduleReadyConnect();
                updateDevice();
            }
        }
        resetLinkTime();
        return isMikeOpen() || cameraOpened;
    }

    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    /**
     * Mutes the controller but leaves mikeStatus and cameraOpened untouched, so resume can restore
     * the same devices.
     */
    public void pause() {
        Logger.d(TAG, "pause: ");
        if (meetingModel.isContainVideo()) {
            deviceController.enableVideo(false);
            deviceController.muteVideo(true);
        }
        deviceController.enableAudio(false);
        deviceController.muteAudio(true);
    }

    /**
     * Stops the pending timer only; the device state and the listener are left untouched.
     */
    public void release() {
        dispose();
    }

    /**
     * The host of a live meeting broadcasts: role 1 while set, the meeting's role otherwise.
     */
    public void setLiveHost(boolean liveHost) {
        this.liveHost = liveHost;
        deviceController.setClientRole(liveHost ? 1 : MeetingLifeCycleHelper.getInstance().getRoleType());
    }

    /**
     * Opens mike and camera at once, without the link handshake (a live host going on air), and
     * reports the devices to the server.
     */
    public void openLocalDevices() {
        Logger.d(TAG, "openLocalDevices: ");
        // Goes straight to OPENED or CLOSED, with no OPENING states, timers or link request.
        setMikeStatus(deviceController.enableAudio(true) && deviceController.muteAudio(false)
                ? DeviceStatus.OPENED : DeviceStatus.CLOSED);
        cameraOpened = openCameraDevice();
        updateDevice();
    }

    /**
     * A live host stays linked when host mode opens; leaving host mode is handled by the
     * lifecycle's mode change.
     */
    public void onLiveModeChanged(boolean liveMode) {
        Logger.d(TAG, "onLiveModeChanged: " + liveMode);
        if (liveMode && liveHost) {
            setHostLinked(true);
        }
    }


    /**
     * Callback for the device-opening methods; onErrorCode receives only error code 6000004 from
     * the link requests.
     */
    public interface DeviceActionCallback extends LinkCallback {
        void onOpenResult(boolean cameraOpened, boolean micOpened);

        void onCameraResult(boolean cameraOpened);

        void onErrorCode(int errorCode);
    }

    /**
     * Re-enables only what the stored state says was open; the camera also needs a meeting with
     * video. An opening mike counts as open.
     */
    public void resume() {
        Logger.d(TAG, "resume: ");
        if (cameraOpened && meetingModel.isContainVideo()) {
            deviceController.enableVideo(true);
            deviceController.muteVideo(false);
        }
        if (isMikeOpen()) {
            deviceController.enableAudio(true);
            deviceController.muteAudio(false);
        }
    }

    /**
     * isRelink is true after applyMike succeeds and false after cancelApplyMike succeeds.
     */
    public interface LinkCallback {
        void onLinkResult(boolean isRelink);
    }

    /**
     * onMikeStatusChanged fires only on actual transitions from setMikeStatus; showError receives
     * request error text.
     */
    public interface DeviceChangedListener {
        void onMikeStatusChanged(DeviceStatus status);

        void showError(String message);
    }
}
