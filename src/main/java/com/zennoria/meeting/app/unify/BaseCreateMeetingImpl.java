/*
 * Creates a meeting for a subclass-defined meeting type and opens it. createMeeting shows a
 * loading dialog, sends a pre-establish request and, on success, attaches the invitees and related
 * group to the returned model before starting MeetingActivity as the creator. The loading dialog
 * is dismissed in onFinish. getMeetingType drives both the related group id and the request type
 * given to the base class.
 */
package com.zennoria.meeting.app.unify;

import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingModelCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;

import java.util.List;

public abstract class BaseCreateMeetingImpl extends AbsCreateMeetingImpl {

    @Override
    protected void createMeeting(List<String> userIds, String streamId,
                                 boolean hasLayout, int layoutType, DoneCallback doneCallback) {

        LoadingDialogManager.getInstance().showLoading(getActivity(), null, true, false);

        // Only meeting type 2 sends the fixed group id; every other type sends null, and that same
        // value is stored on the model later.
        final String relateGroupId = getMeetingType() == 2 ? getFixedGroupId() : null;

        MeetingRequests.preEstablish(getMeetingType(), userIds, hasLayout, relateGroupId,
                new MeetingModelCallback(true, getActivity()) {

                    @Override
                    public boolean shouldRetryConflict() {
                        //刷新会议列表
                        MeetingBannerManager.getInstance().refresh();
                        return super.shouldRetryConflict();
                    }

                    @Override
                    public void onFinish() {
                        // Dismissing in onFinish rather than in a success path clears the loading
                        // dialog on both success and failure.
                        super.onFinish();
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    @Override
                    public void onMeetingModel(MeetingCtoModel model) {
                        model.setInviteeUserIds(userIds);
                        model.setRelateGroupId(relateGroupId);
                        MeetingActivity.startMeeting(BaseCreateMeetingImpl.this.getActivity(), true, model);
                    }
                });
    }

    @Override
    public boolean hasShareGroup() {
        return true;
    }

    @Override
    protected boolean isGroupUri(Uri uri) {
        // A URI counts as a group URI only when its auto query parameter is exactly "1"; a missing
        // parameter gives false.
        return TextUtils.equals(uri.getQueryParameter("auto"), "1");
    }

    protected abstract int getMeetingType();

    @Override
    protected final int getRequestType() {
        // Maps meeting type to request type: 1 gives 1, 3 or 4 give 2, and anything else,
        // including 2, gives 0.
        switch (getMeetingType()) {
            case 1:
                return 1;
            case 3:
            case 4:
                return 2;
        }
        return 0;
    }

    @Override
    protected String getRequestParam() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }

}
