/*
 * Update-mode name view model that sends a changed name to the server and returns it only after
 * success. interceptSave always returns true, so the base class never publishes the text itself. A
 * matching name toasts success and posts a null result without a request. A different name shows
 * the loading status, calls the API, then updates the robot cache and posts the name.
 * NameModelFactory exists to pass the robot model to the two-argument constructor.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

public class UpdateNameViewModel extends EditNameViewModel {

    private RobotCtoModel robotModel;

    public UpdateNameViewModel(@NonNull Application application, RobotCtoModel robotModel) {
        super(application);
        this.robotModel = robotModel;
    }

    public static UpdateNameViewModel obtain(FragmentActivity activity, RobotCtoModel robotCtoModel) {
        return ViewModelProviders.of(activity, new NameModelFactory(activity.getApplication(),robotCtoModel)).get(UpdateNameViewModel.class);
    }

    @Override
    protected boolean interceptSave(final String name) {

        // Comparison is against the name the screen opened with; an equal name finishes the screen
        // with a null NAME extra.
        if (TextUtils.equals(name, robotModel.getRobotName())) {
            ToastUtil.showStringRes(getApplication(), R.string.group_robot_create_tip_update_success);
            getResultLiveData().setValue(null);
        } else {
            // Opens the loading dialog for the duration of the request.
            getStatusLiveData().setValue("");
            RobotApi.updateRobotName(robotModel.getRobotId(), name, new CommonRequestCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clearing the status here hides the dialog once the request ends.
                    getStatusLiveData().setValue(null);
                }

                @Override
                protected void onSuccess(final String result) {
                    super.onSuccess(result);
                    // Cache and result are updated only after the server accepts the new name.
                    RobotCacheDao.updateRobotName(robotModel.getGroupId(), robotModel.getRobotId(), name);
                    ToastUtil.showStringRes(getApplication(), R.string.group_robot_create_tip_update_success);
                    getResultLiveData().setValue(name);
                }
            });
        }
        return true;
    }


    private static class NameModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        private RobotCtoModel robotModel;
        private Application application;

        private NameModelFactory(@NonNull Application application, RobotCtoModel robotModel) {
            super(application);
            this.application = application;
            this.robotModel = robotModel;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds an UpdateNameViewModel from the stored model, whatever class is
            // requested.
            return (T) new UpdateNameViewModel(application,robotModel);
        }
    }
}
