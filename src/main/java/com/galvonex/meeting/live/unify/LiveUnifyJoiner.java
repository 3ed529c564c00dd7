/*
 * Joins an existing live room by id when the base join flow calls onReadyToJoin, with a loading
 * dialog shown while the join request runs. A successful join opens the live screen, may finish
 * the launching activity and writes a success trace picked by where the join came from. A
 * non-silent failure writes the matching failure trace, and an ended room is dropped from the
 * banner and its final stats are shown. On a conflict the user can close the current meeting and
 * then retry the join.
 */
package com.galvonex.meeting.live.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.av.request.MeetingCloseHelper;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.join.BaseJoinMeeting;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.end.LiveEndActivity;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.LiveRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveStateCtoModel;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.ui.dialog.MeetingDialogFragment;

/**
 * 会议直播加入实现
 *
 */
public class LiveUnifyJoiner extends BaseJoinMeeting {

    /**
     * Leaves the invite join setting at the base class's default.
     */
    public LiveUnifyJoiner() {
    }

    public LiveUnifyJoiner(boolean isInviteJoin) {
        super(isInviteJoin);
    }

    @Override
    protected void onReadyToJoin(final FragmentActivity activity, final String roomId) {
        // The loading text combines the join and live strings, and onFinish below dismisses it.
        LoadingDialogManager.getInstance().show(activity, DeviceUtils.getStrings(LiveResource.LiveString.meeting_request_format_loading, new int[]{LiveResource.LiveString.meeting_join, LiveResource.LiveString.meeting_live}), true, false);
        LiveRoomApi.joinRoom(roomId, new LiveRequestCallback() {
            @Override
            protected void onLiveModel(LiveCtoModel liveCtoModel) {
                super.onLiveModel(liveCtoModel);

                // This passes false, while the create flow passes true to the same method.
                LiveActivity.start(activity, liveCtoModel, false);

                // The base class decides whether the launching activity closes.
                finishActivityIfNeeded(activity);

                String key = null;
                // getFromType() picks the trace key: a join started from the banner writes
                // MeetingLive_BannerJoin_Success. Any from type outside these four cases leaves
                // key null, so nothing is written.
                switch (getFromType()) {
                    case MSG:
                        key = "MeetingLive_MsgJoin_Success";
                        break;
                    case BANNER:
                        key = "MeetingLive_BannerJoin_Success";
                        break;
                    case CALLING:
                        key = "MeetingLive_CallingJoin_Success";
                        break;
                    case LIST:
                        key = "MeetingLive_ListJoin_Success";
                        break;
                }

                if (key != null)
                    TraceWriters.getCommonWriter().write(key);
            }

            @Override
            public boolean isSilent(NetworkException e) {
                // The base decision on silence is returned unchanged. This override only adds a
                // failure trace when the error is not silent, using the same from type mapping as
                // the success path.
                boolean silent = super.isSilent(e);
                if (!silent) {
                    String key = null;
                    switch (getFromType()) {
                        case MSG:
                            key = "MeetingLive_MsgJoin_Failure";
                            break;
                        case BANNER:
                            key = "MeetingLive_BannerJoin_Failure";
                            break;
                        case CALLING:
                            key = "MeetingLive_CallingJoin_Failure";
                            break;
                        case LIST:
                            key = "MeetingLive_ListJoin_Failure";
                            break;
                    }
                    if (key != null)
                        TraceWriters.getCommonWriter().write(key);
                }
                return silent;
            }

            @Override
            public boolean onRoomEnded() {
                // The banner drops the room first. Then the room stats are fetched, and on success
                // the end screen opens with them.
                MeetingBannerManager.getInstance().onRoomLeft(roomId);

                LiveRoomApi.getRoomStat(roomId, new MeetingResponseCallback() {
                    protected void onLiveState(LiveStateCtoModel liveStateCtoModel) {
                        super.onSuccess(liveStateCtoModel);
                        LiveEndActivity.start(activity, liveStateCtoModel);
                    }

                    @Override
                    protected void onSuccess(Object o) {
                        // The untyped callback delivers an Object, which is cast to the live state
                        // model before the end screen opens.
                        onLiveState((LiveStateCtoModel) o);
                    }
                });
                // Returns true as soon as the stats request is issued, without waiting for its
                // reply.
                return true;
            }

            @Override
            public boolean onConflict() {
                // The dialog's right button closes the current meeting. Only a successful close
                // calls onReadyToJoin again with the same activity and room id, which restarts the
                // loading dialog and the join request.
                new MeetingDialogFragment.Builder()
                        .setTitle(DeviceUtils.getStrings(LiveResource.LiveString.meeting_request_format_conflict, new int[]{LiveResource.LiveString.meeting_join}))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment dialog) {
                                MeetingCloseHelper.closeMeeting(new MeetingResponseCallback<String>() {
                                    @Override
                                    protected void onSuccess(String string) {
                                        super.onSuccess(string);

                                        onReadyToJoin(activity, roomId);
                                    }
                                });
                            }
                        })
                        .create()
                        .show(activity.getSupportFragmentManager(), MeetingDialogFragment.TAG);
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Dismissing in onFinish keeps the loading dialog from depending on the success
                // path alone.
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    protected boolean shouldWaitForResume() {
        return true;
    }
}
