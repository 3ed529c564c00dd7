package com.galvonex.meeting.live.busi.ing.helper.ready;

import android.os.Handler;
import android.os.Looper;

import com.galvonex.meeting.av.helper.JoinSession;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * The creator creates the room as its master, sending video; once the title is set and the
 * countdown ran out, the live goes on air (with her shared screen as its main view while she shares it).
 */
public class CreatorReadyHelper extends LiveReadyHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable onAir = new Runnable() {
        @Override
        public void run() {
            if (isDestroyed()) {
                return;
            }
            // the creator goes on air as the master of her camera, or of her screen while she shares it
            LiveRoomApi.updateMasterData(liveCtoModel.getYzjRoomId(), liveCtoModel.getProviderUsrId(),
                    LiveRoomController.getInstance().isScreenSharing() ? 2 : 1, new CommonRequestCallback());
            if (getListener() != null) {
                getListener().onRoleChanged(LiveRole.LIVE_MASTER);
            }
        }
    };

    public CreatorReadyHelper(LiveCtoModel liveCtoModel) {
        super(liveCtoModel);
    }

    @Override
    protected JoinSession.JoinConfig createConfig() {
        return new JoinSession.JoinConfig(true).setRole(LiveRole.LIVE_MASTER).setPublish(true);
    }

    @Override
    public void update(String title, long delayMillis) {
        LiveRoomApi.updateData(liveCtoModel.getYzjRoomId(), "title", 0, title, new CommonRequestCallback());
        handler.removeCallbacks(onAir);
        handler.postDelayed(onAir, Math.max(0, delayMillis));
    }

    @Override
    public void destroy() {
        handler.removeCallbacks(onAir);
        super.destroy();
    }
}
