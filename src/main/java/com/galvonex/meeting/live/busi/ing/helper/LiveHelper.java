package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The live meeting that runs now, kept while its screen comes and goes (float window): the room's
 * model, the video on the main screen, the room's messages and its heartbeat.
 */
public class LiveHelper {

    /** Told when another video takes the main screen. */
    public interface MainScreenChangeListener {
        void onMainScreenChanged(VideoRenderParams oldParams, VideoRenderParams newParams);
    }

    private static LiveHelper instance;

    private LiveCtoModel liveCtoModel;
    private VideoRenderParams mainParams = new VideoRenderParams();
    private final List<LivingMsgBean> messages = new ArrayList<>();
    private final Set<MainScreenChangeListener> mainScreenListeners = new LinkedHashSet<>();
    private HeartBeatPoller heartBeat;

    public static synchronized LiveHelper getInstance() {
        if (instance == null) {
            instance = new LiveHelper();
        }
        return instance;
    }

    /** The room that the live screen opens next (LiveActivity.start). */
    public void setModel(LiveCtoModel liveCtoModel) {
        this.liveCtoModel = liveCtoModel;
    }

    public LiveCtoModel getLiveCtoModel() {
        return liveCtoModel;
    }

    public VideoRenderParams getMainParams() {
        return mainParams;
    }

    /** The video on the main screen; its matchesSecondary tells whose shared screen it is. */
    public VideoRenderParams getVideoHelper() {
        return mainParams;
    }

    /**
     * The person uid is on the main screen now, with their camera (role 1) or their shared screen
     * (role 2); the listeners hear of a real change.
     */
    public void refreshMain(String uid, int role) {
        VideoRenderParams newParams = new VideoRenderParams(uid, role == 2 ? 2 : 1);
        VideoRenderParams oldParams = mainParams;
        if (newParams.equals(oldParams)) {
            return;
        }
        mainParams = newParams;
        for (MainScreenChangeListener listener : new ArrayList<>(mainScreenListeners)) {
            listener.onMainScreenChanged(oldParams, newParams);
        }
    }

    public void addMainScreenListener(MainScreenChangeListener listener) {
        mainScreenListeners.add(listener);
    }

    public void removeMainScreenListener(MainScreenChangeListener listener) {
        mainScreenListeners.remove(listener);
    }

    /** Keeps a message of the room, so a screen opened again shows the ones before. */
    public void saveMessage(LivingMsgBean bean) {
        messages.add(bean);
    }

    public List<LivingMsgBean> getMessages() {
        return messages;
    }

    public HeartBeatPoller getHeartBeat() {
        if (heartBeat == null) {
            heartBeat = new LiveHeartBeatHelper();
        }
        return heartBeat;
    }

    /** The meeting is over: everything it kept goes. */
    public void clear() {
        liveCtoModel = null;
        mainParams = new VideoRenderParams();
        messages.clear();
        mainScreenListeners.clear();
        if (heartBeat != null) {
            heartBeat.stop();
            heartBeat = null;
        }
    }
}
