/*
 * Shows a banner counting offline check-ins that are not yet uploaded, with an upload-all button
 * that calls back into DailyAttendView. onCreate arms a flag so the first onResume always counts.
 * Later resumes recount only while the banner is visible, so once hidden it stays hidden until
 * onCreate runs again. The count comes from CheckinHomeManager's offline sign list.
 */
package com.galvonex.checkin.homepage.control;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.CheckinHomeManager;
import com.galvonex.checkin.homepage.DailyAttendView;

import java.util.List;

public class UploadTipController implements View.OnClickListener {
    private RelativeLayout container;
    private DailyAttendView listener;
    private TextView tipText;
    private TextView uploadAllView;
    private boolean firstResume;

    public UploadTipController(RelativeLayout viewContainer, DailyAttendView listener) {

        container = viewContainer;
        this.listener = listener;
        tipText = viewContainer.findViewById(R.id.tv_upload_tip);
        uploadAllView = viewContainer.findViewById(R.id.tv_upload_all);
        uploadAllView.setOnClickListener(this);
    }

    private void refreshCount() {
        List<DASignOfflineData> offlineDatas = CheckinHomeManager.getInstance().getOfflineSignList();
        // A null or empty list counts as 0, which hides the banner.
        int count = DeviceUtils.isEmpty(offlineDatas) ? 0 : offlineDatas.size();
        updateVisibility(count);
    }

    private void updateVisibility(int count) {
        boolean show = count > 0;
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            showTipText(count);
        }
    }

    private void showTipText(int count) {
        String format = DeviceUtils.getStringById(R.string.tip_not_all_daily_attend_success);
        // The count is passed as a string, so 3 fills the format's placeholder as "3".
        String text = String.format(format, String.valueOf(count));
        tipText.setText(text);
    }

    public void refreshIfVisible() {
        if (container.getVisibility() == View.VISIBLE) {
            refreshCount();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the upload-all view is wired to this listener; the check guards against other
        // views.
        if (v == uploadAllView) {
            listener.uploadAllOffline();
        }
    }

    public void onCreate() {
        firstResume = true;
    }

    public void onResume() {
        // The first resume after onCreate always counts, so the banner can appear even though it
        // starts out hidden.
        if (firstResume) {
            refreshCount();
            firstResume = false;
        } else {
            refreshIfVisible();
        }
    }
}
