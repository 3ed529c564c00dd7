/*
 * Create-mode description view model: it keeps the base submit flow, so non-empty text is
 * published without any request and empty text shows the description prompt.
 */
package com.galvonex.robot.edit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

public class EditDescViewModel extends AbsRobotEditViewModel {

    public EditDescViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Scoped to the activity, so a recreated activity gets the same instance.
     */
    public static EditDescViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditDescViewModel.class);
    }

    @Override
    protected String getEmptyTip() {
        return DeviceUtils.getStringById(R.string.group_robot_tip_input_desc);
    }
}
