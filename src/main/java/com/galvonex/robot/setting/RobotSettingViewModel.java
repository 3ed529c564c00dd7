/*
 * Holds the robot being edited and its group id, and turns edits into server requests. Those
 * requests update the robot, the local robot cache and the LiveData streams the settings screen
 * observes. setup must run before any method that reads the robot. Each request sets uploadState
 * before it starts and clears it to null in onFinish, whatever the outcome.
 */
package com.galvonex.robot.setting;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.meeting.common.request.CommonRequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.abs.RobotModelCallback;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;

public class RobotSettingViewModel extends AbsRobotViewModel {
    private String groupId;
    private RobotCtoModel robot;
    private MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> removedLiveData = new MutableLiveData<>();
    private MutableLiveData<RobotCtoModel> robotLiveData = new MutableLiveData<>();
    private MutableLiveData<String> avatarLiveData = new MutableLiveData<>();

    public RobotSettingViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Updates the local robot first, then returns the base class's decision unchanged;
     * isDescRejected below keeps the same order.
     */
    @Override
    protected boolean isNameRejected(String name) {
        robot.setRobotName(name);
        return super.isNameRejected(name);
    }

    @Override
    protected boolean isDescRejected(String desc) {
        robot.setRobotDesc(desc);
        return super.isDescRejected(desc);
    }

    public void setup(RobotCtoModel robot, String groupId) {
        this.robot = robot;
        this.groupId = groupId;
    }

    /**
     * Starts the upload and always returns true. The new image reaches the screen only after
     * saveAvatar has stored the URL on the server and posted it.
     */
    @Override
    protected boolean isAvatarRejected(File file) {
        uploadAvatar(file.getPath(), new SuccessCallback() {
            @Override
            public void onSuccess(final String url) {
                saveAvatar(url);
            }
        });
        return true;
    }

    /**
     * On success, the cache, the local robot and avatarLiveData are updated in that order; on
     * failure none of them change.
     */
    private void saveAvatar(final String url) {
        uploadState.setValue("");
        RobotApi.updateRobotImg(robot.getRobotId(), url, new CommonRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                RobotCacheDao.updateRobotImg(groupId, robot.getRobotId(),
                        url);
                robot.setRobotImg(url);
                avatarLiveData.setValue(url);
            }
        });
    }

    MutableLiveData<Boolean> getEnabledLiveData() {
        return enabledLiveData;
    }

    MutableLiveData<Boolean> getRemovedLiveData() {
        return removedLiveData;
    }

    public MutableLiveData<RobotCtoModel> getRobotLiveData() {
        return robotLiveData;
    }

    /**
     * The id is read once, so the background cache write uses the same id the request sent.
     */
    void delete() {
        uploadState.setValue("");
        final String robotId = robot.getRobotId();
        RobotApi.deleteGroupRobot(robotId, groupId, new CommonRequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                ToastUtil.showToast(getApplication(), R.string.group_robot_status_remove_success);
                // This value finishes the activity. The cached robot's soft delete is handed to
                // the database pool instead of running here.
                removedLiveData.setValue(true);
                ImThreadPool.getDbPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        RobotCacheDao.markSoftDeleted(groupId, robotId);
                    }
                });
            }
        });
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * The early return stops the switch listener from sending requests when the switch is set from
     * code or reverted after a failure.
     */
    void setEnabled(final boolean enabled) {
        if (enabled == robot.isEnable()) {
            return;
        }
        uploadState.setValue("");
        RobotApi.setRobotEnabled(robot.getRobotId(), enabled, new CommonRequestCallback() {
            @Override
            protected void onFail(NetworkException error) {
                super.onFail(error);
                // restore the switch to its previous state
                enabledLiveData.setValue(!enabled);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }

            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // The model changes before the post, so any later setEnabled with the same value
                // returns early.
                robot.setEnable(enabled);
                enabledLiveData.setValue(enabled);
            }
        });

    }

    public RobotCtoModel getRobot() {
        return robot;
    }

    /**
     * Posts the held robot at once, then replaces it with the server copy. From then on, getRobot
     * returns that copy to the editors, the finish result and later requests.
     */
    public void refresh() {

        robotLiveData.setValue(robot);

        RobotApi.getRobotById(robot.getRobotId(), new RobotModelCallback(getGroupId()) {
            @Override
            protected void onModelLoaded(RobotCtoModel model) {
                robot = model;
                robotLiveData.setValue(robot);
            }
        });
    }

    MutableLiveData<String> getAvatarLiveData2() {
        return avatarLiveData;
    }
}
