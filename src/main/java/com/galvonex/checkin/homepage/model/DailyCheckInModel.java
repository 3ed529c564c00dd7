package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

/**
 * Entry of the daily check-in for users that come to it without a tab of their own: it opens the
 * attendance home. An instance is the home's link to the check-in models: today's records through
 * PointModel (kept in the local store), a sign through SignNetModel.
 */
public class DailyCheckInModel implements PointModel.SignListCallback, SignInModel.SignCallback {

    /** What the home hears back. */
    public interface Listener {
        void onRecordsLoaded(boolean fromServer, List<DASignData> records);

        void onSigned(String recordId);

        /** The sign failed; message is the server's (may be empty). */
        void onSignFailed(String message);
    }

    private final DailyAttendPersistenceModel persistenceModel;
    private final PointModel pointModel;
    private final SignNetModel signNetModel;
    private final Listener listener;

    public DailyCheckInModel(Activity activity, Listener listener) {
        this.listener = listener;
        persistenceModel = new DailyAttendPersistenceModel(activity);
        pointModel = new PointModel(activity, persistenceModel);
        pointModel.setCallback(this);
        signNetModel = new SignNetModel(activity);
        signNetModel.setSignCallback(this);
    }

    public static void launch(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(new Intent(activity, DailyAttendHomePageActivity.class));
    }

    /** Today's records from the server when online, else from the store. */
    public void loadRecords() {
        pointModel.loadSignList(true);
    }

    /** Signs in at the position, the place named by address. */
    public void sign(double latitude, double longitude, String address) {
        signNetModel.startSign(address, latitude, longitude, null, "gps", "");
    }

    @Override
    public void onSignListLoaded(boolean isSuccess) {
        listener.onRecordsLoaded(isSuccess, persistenceModel.getSignData());
    }

    @Override
    public void onSignSuccess(DAttendNetWrapBean result) {
        listener.onSigned(result.getData().getRecordId());
    }

    @Override
    public void onSignRejected() {
        DAttendNetWrapBean last = signNetModel.getLastAttendBean();
        listener.onSignFailed(last == null ? null : last.getError());
    }

    @Override
    public void onSignResult(int resultCode, String requestId, double lat, double lng, String feature, String ssid,
                             String bssid, String photoIds, String token, List<StatusAttachment> attachments,
                             String positionId, long disSignInId) {
        DAttendNetWrapBean last = signNetModel.getLastAttendBean();
        listener.onSignFailed(last == null ? null : last.getError());
    }
}
