package com.galvonex.meeting.av.home;

import androidx.lifecycle.MutableLiveData;

/**
 * The state of an audio/video meeting screen that any kind of meeting has (its dialogs, network,
 * running time, the screen's insets and controls), watched by the meeting screens.
 */
public class AbsAVDataInstance {

    /** The dialogs that a meeting screen shows (see MeetingAVDialogFactory). */
    public enum CommonDialogType {
        INIT_FAIL,
        EXIT,
        DESTROY,
        UPGRADE_REMIND,
        ROOM_DISCONNECT,
        ASKED_EXIT
    }

    private final MutableLiveData<CommonDialogType> dialog = new MutableLiveData<>();
    private final MutableLiveData<Boolean> poorNet = new MutableLiveData<>();
    private final MutableLiveData<Integer> cutoutHeight = new MutableLiveData<>();
    private final MutableLiveData<Void> showControls = new MutableLiveData<>();
    private final MutableLiveData<Integer> keyboardHeight = new MutableLiveData<>();
    private final MutableLiveData<String> liveTime = new MutableLiveData<>();
    private final MutableLiveData<Integer> topPadding = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finish = new MutableLiveData<>();

    public MutableLiveData<CommonDialogType> getDialogLiveData() {
        return dialog;
    }

    public MutableLiveData<Boolean> getPoorNetLiveData() {
        return poorNet;
    }

    /** The height of the display cutout (status bar) above the meeting's top bar. */
    public MutableLiveData<Integer> getCutoutHeightLiveData() {
        return cutoutHeight;
    }

    /** Asks the screen to show its controls again. */
    public MutableLiveData<Void> getShowControlsLiveData() {
        return showControls;
    }

    public MutableLiveData<Integer> getKeyboardHeightLiveData() {
        return keyboardHeight;
    }

    /** The meeting's running time, as shown. */
    public MutableLiveData<String> getLiveTimeData() {
        return liveTime;
    }

    public MutableLiveData<Integer> getTopPaddingData() {
        return topPadding;
    }

    /** The meeting is over for this screen: it closes. */
    public MutableLiveData<Boolean> getFinishLiveData() {
        return finish;
    }
}
