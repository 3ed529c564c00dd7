package com.galvonex.meeting.live.busi.ing.helper.broadcast;

import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.helper.LiveCommands;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The creator sends the room's video layout (every member's video, the main one marked) to the
 * group when it changes, and to each one who comes in.
 */
public class CreatorVideoBroadcast implements VideoBroadcast {

    private boolean released;

    private List<CmdParamsBean.VideoUser> currentUsers() {
        VideoRenderParams main = LiveHelper.getInstance().getMainParams();
        List<CmdParamsBean.VideoUser> users = new ArrayList<>();
        for (VideoRenderParams params : LiveRoomController.getInstance().getMembers()) {
            users.add(new CmdParamsBean.VideoUser(params.getIdentifier(), params.getSrcType(), params.equals(main)));
        }
        return users;
    }

    @Override
    public void onSwap() {
        if (!released) {
            LiveCommands.sendGroupVideoUsers(currentUsers());
        }
    }

    @Override
    public void onSubChanged() {
        if (!released) {
            LiveCommands.sendGroupVideoUsers(currentUsers());
        }
    }

    @Override
    public void onLeave(String uid) {
        if (!released) {
            LiveCommands.sendVideoUsers(currentUsers(), uid);
        }
    }

    @Override
    public void release() {
        released = true;
    }
}
