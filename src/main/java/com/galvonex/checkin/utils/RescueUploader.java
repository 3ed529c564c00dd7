package com.galvonex.checkin.utils;

import android.content.Context;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.RescueUploadEvent;
import com.galvonex.checkin.homepage.RescuePresenter;
import com.galvonex.checkin.homepage.model.DailyAttendPersistenceModel;
import com.galvonex.checkin.homepage.model.SignInModel;
import com.galvonex.utils.AsyncTaskUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a sign kept offline as the sign it was (position, Wi-Fi, photos, remark), in the
 * background; a sign the server took leaves the store, a refused one is marked failed. The
 * outcome is posted as a RescueUploadEvent.
 */
public final class RescueUploader {

    private RescueUploader() {
    }

    public static void upload(Context context, final DASignOfflineData item, RescuePresenter presenter) {
        final Context app = context.getApplicationContext();
        presenter.onUploadStarted(item);
        AsyncTaskUtils.runAsync(emitter -> {
            boolean success = new SignInModel(app).signWithLocation(item.latitude, item.longitude, item.ssid,
                    item.bssid, item.photoIds, item.remark, item.token, item.configId, item.featureDetail,
                    item.positionId);
            DailyAttendPersistenceModel store = new DailyAttendPersistenceModel(app);
            if (success) {
                store.removeOffline(item.shootId);
            } else {
                item.failed = true;
                store.saveOffline(item);
            }
            emitter.onNext(success);
            emitter.onComplete();
        }, success -> EventBus.getDefault().post(new RescueUploadEvent(item, (Boolean) success)));
    }
}
