package com.galvonex.meeting.live.busi.ing.helper.ready;

import com.galvonex.meeting.av.helper.JoinSession;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * A guest joins the host's room as audience, without sending video.
 */
public class GuestReadyHelper extends LiveReadyHelper {

    public GuestReadyHelper(LiveCtoModel liveCtoModel) {
        super(liveCtoModel);
    }

    @Override
    protected JoinSession.JoinConfig createConfig() {
        return new JoinSession.JoinConfig(false).setRole(LiveRole.GUEST).setPublish(false);
    }

    @Override
    public void update(String title, long delayMillis) {
    }
}
