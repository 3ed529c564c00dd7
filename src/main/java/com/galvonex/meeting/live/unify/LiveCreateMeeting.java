/*
 * Creates a live broadcast room from the chosen user ids, title, listen flag and model, then opens
 * the live screen for the creator. The hook overrides set the base class's choices: share group
 * and group check are on, and every Uri counts as a group Uri. A loading dialog is shown while the
 * create request runs, and the request callback's onFinish dismisses it. On success the live
 * activity starts, the meeting banner is refreshed, the caller's DoneCallback fires and a creation
 * trace is written. On a conflict reply the user can close the current meeting, and the same
 * create call then runs again.
 */
package com.galvonex.meeting.live.unify;

import android.net.Uri;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.meeting.av.create.CheckAllowanceMeeting;
import com.galvonex.meeting.av.request.MeetingCloseHelper;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.LiveRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;

import java.util.List;

/**
 * 创建视频直播的实现
 *
 */
public class LiveCreateMeeting extends CheckAllowanceMeeting {

    @Override
    protected boolean hasShareGroup() {
        return true;
    }

    @Override
    protected int getRequestType() {
        return 0;
    }

    @Override
    protected boolean needsGroupCheck() {
        return true;
    }

    @Override
    protected boolean isGroupUri(Uri uri) {
        // Accepts any Uri, null included, without reading it, so every Uri is treated as a group
        // Uri.
        return true;
    }

    @Override
    protected void createMeeting(final List<String> userIds, final String title, final boolean listen, final int model, final AbsCreateMeetingImpl.DoneCallback callback) {
        // The loading text is formatted from the create and live strings, and the dialog stays up
        // until onFinish below dismisses it.
        LoadingDialogManager.getInstance().show(getActivity(), DeviceUtils.getStrings(LiveResource.LiveString.meeting_request_format_loading, new int[]{LiveResource.LiveString.meeting_create, LiveResource.LiveString.meeting_live}), true, false);
        LiveRoomApi.createRoom(userIds, title, listen, model, new LiveRequestCallback() {
            @Override
            protected void onLiveModel(LiveCtoModel liveCtoModel) {
                super.onLiveModel(liveCtoModel);

                // This passes true, while LiveUnifyJoiner passes false when it opens the same
                // activity for a join.
                LiveActivity.start(getActivity(), liveCtoModel, true);

                MeetingBannerManager.getInstance().refresh();

                callback.onDone();

                // The trace key depends on isGroupMode(): group mode writes MeetingLive_MsgCreate
                // and any other mode writes MeetingLive_LightCreate.
                TraceWriters.getCreatorWriter().write(isGroupMode() ? "MeetingLive_MsgCreate" : "MeetingLive_LightCreate");
            }

            @Override
            public boolean onConflict() {
                // The dialog's right button closes the current meeting, and createMeeting runs
                // again only after that close succeeds. This method returns true once the dialog
                // is shown.
                new MeetingDialogFragment.Builder()
                        .setTitle(DeviceUtils.getStrings(LiveResource.LiveString.meeting_request_format_conflict, new int[]{LiveResource.LiveString.meeting_create}))
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onRightClick(MeetingDialogFragment dialog) {
                                MeetingCloseHelper.closeMeeting(new MeetingResponseCallback<String>() {
                                    @Override
                                    protected void onSuccess(String string) {
                                        super.onSuccess(string);

                                        // Re-entering createMeeting repeats the whole flow with
                                        // the same arguments, including a new loading dialog, so a
                                        // second conflict shows this dialog again.
                                        createMeeting(userIds, title, listen, model, callback);
                                    }
                                });
                            }
                        })
                        .create()
                        .show(getActivity().getSupportFragmentManager(), MeetingDialogFragment.TAG);
                return true;
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Dismissing here rather than in onLiveModel keeps the loading dialog from
                // depending on the success path alone.
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }
}
