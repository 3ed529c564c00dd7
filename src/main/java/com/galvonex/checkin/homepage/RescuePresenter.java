package com.galvonex.checkin.homepage;

import android.view.View;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.RescueUploadEvent;
import com.galvonex.checkin.homepage.view.RescueView;
import com.galvonex.checkin.utils.RescueUploader;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rescue screen's logic: lists the signs kept offline, uploads one or all of them and
 * refreshes the list as each upload ends.
 */
public class RescuePresenter {

    private final RescueView view;
    private final Set<String> uploading = new HashSet<>();

    public RescuePresenter(RescueView view) {
        this.view = view;
    }

    public void loadData() {
        List<DASignOfflineData> items = CheckinHomeManager.getInstance().getOfflineSignList();
        view.showItems(items, uploading);
    }

    /** Called by RescueUploader when it starts on an item. */
    public void onUploadStarted(DASignOfflineData item) {
        uploading.add(item.shootId);
        loadData();
    }

    public void notifyRescueAttendUpload(RescueUploadEvent event) {
        uploading.remove(event.item.shootId);
        if (!event.success) {
            ToastUtil.show(view.getActivity(), view.getActivity().getString(R.string.attend_rescue_upload_failed));
        }
        loadData();
    }

    public void uploadAllFailedAttend(View view) {
        for (DASignOfflineData item : CheckinHomeManager.getInstance().getOfflineSignList()) {
            if (!uploading.contains(item.shootId)) {
                RescueUploader.upload(this.view.getActivity(), item, this);
            }
        }
    }
}
