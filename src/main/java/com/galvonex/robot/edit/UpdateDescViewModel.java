/*
 * Update-mode description view model that saves the new text to the server before returning it.
 * interceptSave always takes over the submit. Unchanged text is reported as success with a null
 * result. Changed text raises a loading status and calls the API; on success it writes the local
 * robot cache and posts the new text. A private factory passes the robot model in, because the
 * default AndroidViewModelFactory can only call an Application-only constructor.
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

public class UpdateDescViewModel extends EditDescViewModel {

    private RobotCtoModel robotModel;

    public UpdateDescViewModel(@NonNull Application application, RobotCtoModel robotModel) {
        super(application);
        this.robotModel = robotModel;
    }

    public static UpdateDescViewModel obtain(FragmentActivity activity, RobotCtoModel robotCtoModel) {
        return ViewModelProviders.of(activity, new DescModelFactory(activity.getApplication(),robotCtoModel)).get(UpdateDescViewModel.class);
    }

    @Override
    protected boolean interceptSave(final String desc) {

        // TextUtils.equals treats two nulls as equal; an unchanged description skips the request
        // but still shows the success toast and finishes the screen.
        if (TextUtils.equals(desc, robotModel.getRobotDesc())) {
            ToastUtil.showStringRes(getApplication(), R.string.group_robot_create_tip_update_success);
            getResultLiveData().setValue(null);
        } else {
           // A non-null status makes the activity show its loading dialog until onFinish posts
           // null.
           getStatusLiveData().setValue("");
            RobotApi.updateRobotDesc(robotModel.getRobotId(), desc, new CommonRequestCallback() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Posting a null status closes the loading dialog opened before the request.
                    getStatusLiveData().setValue(null);
                }

                @Override
                protected void onSuccess(final String result) {
                    super.onSuccess(result);
                    // The cache is written only inside onSuccess, using the group id that
                    // startUpdate stored on the model.
                    RobotCacheDao.updateRobotDesc(robotModel.getGroupId(), robotModel.getRobotId(), desc);
                    ToastUtil.showStringRes(getApplication(), R.string.group_robot_create_tip_update_success);
                    getResultLiveData().setValue(desc);
                }
            });
        }
        return true;
    }


    private static class DescModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        private RobotCtoModel robotModel;
        private Application application;

        private DescModelFactory(@NonNull Application application, RobotCtoModel robotModel) {
            super(application);
            this.application = application;
            this.robotModel = robotModel;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored; each call builds an UpdateDescViewModel with the stored
            // model.
            return (T) new UpdateDescViewModel(application,robotModel);
        }
    }
}
