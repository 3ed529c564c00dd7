/*
 * Create-mode name view model: it keeps the base submit flow, publishing non-empty text directly
 * and showing the name prompt when the text is empty.
 */
package com.galvonex.robot.edit;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;

public class EditNameViewModel extends AbsRobotEditViewModel {

    public EditNameViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Activity-scoped, so configuration changes keep the same instance.
     */
    public static EditNameViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(EditNameViewModel.class);
    }

    @Override
    protected String getEmptyTip() {
        return DeviceUtils.getStringById(R.string.group_robot_tip_input_name);
    }
}
