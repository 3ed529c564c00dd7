package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

/** Listeners of the sign requests that SignNetModel hands the results to. */
public final class SignListeners {

    private SignListeners() {
    }

    /** The outcome of an office sign: the record made, a refusal, or a failure with what was sent. */
    public interface SignListener {
        void onSignFailed(int resultCode, String signRecordId, double latitude, double longitude, String address,
                          String outSideId, String configId, String userId, String groupId,
                          List<StatusAttachment> attachments, String photoIds, long signTime);

        /** The server refused the sign; the page reloads its state. */
        void onSignRefresh();

        void onSignSuccess(DAttendNetWrapBean dAttendNetWrapBean);
    }
}
