/*
 * Handles creating a robot. submit2 checks that a name and a description are set, uploads the
 * chosen avatar if the file exists, and then calls createRobot with the resulting id or null.
 * createRobot calls RobotApi, posts the response for the activity, and saves a locally built robot
 * record on the database pool. onFinish clears the upload state whether the request succeeded or
 * not.
 */
package com.galvonex.robot.create;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.RobotCacheDao;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.io.File;
import java.util.Collections;

public class RobotCreateViewModel extends AbsRobotViewModel {
    private MutableLiveData<RobotCreateCtoModel> createResult = new MutableLiveData<>();

    public RobotCreateViewModel(@NonNull Application application) {
        super(application);
    }

    private void createRobot(final String groupId, final String name, final String avatar, final String desc) {
        // An empty state makes the activity's observer dismiss the loading dialog, the same as the
        // null set in onFinish.
        uploadState.setValue("");
        RobotApi.createRobot(groupId, name, avatar, desc, 0, new MeetingResponseCallback<RobotCreateCtoModel>() {
            @Override
            protected void onSuccess(RobotCreateCtoModel createCtoModel) {
                super.onSuccess(createCtoModel);
                TraceUtil.trackRobotCreate(0);
                // Posting this makes the activity leave. The local save below runs independently
                // of that.
                createResult.setValue(createCtoModel);
                // Rebuilds the record from the submitted values and the server's ids. bizType 0
                // matches the 0 passed to createRobot.
                final RobotCtoModel model = new RobotCtoModel();
                model.robotName = name;
                model.robotImg = avatar;
                model.robotDesc = desc;
                model.bizType = 0;
                model.createUserId = createCtoModel.getCreateUserId();
                model.fullWebhook = createCtoModel.getFullWebhook();
                model.robotId = createCtoModel.getRobotId();
                model.groupId = groupId;
                model.softDel = 0;
                model.status = 1;
                model.type = 2;
                // The database write runs on the DB pool, not the main thread.
                ImThreadPool.getDbPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        //创建机器人成功后本地保存一份
                        RobotCacheDao.saveRobots(groupId, Collections.singletonList(model));
                    }
                });
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadState.setValue(null);
            }
        });
    }

    public static RobotCreateViewModel getInstance(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(RobotCreateViewModel.class);
    }

    /**
     * Example: name "Bot" with an empty description shows the description toast and sends no
     * request. An avatar file that was picked but no longer exists is treated as no avatar.
     */
    void submit2(final String groupId) {
        final String name = nameValue.getValue();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(getApplication(), R.string.group_robot_tip_input_name);
            return;
        }
        final String desc = descValue.getValue();
        if (TextUtils.isEmpty(desc)) {
            ToastUtil.showToast(getApplication(), R.string.group_robot_tip_input_desc);
            return;
        }
        File imageFile = getAvatarLiveData().getValue();
        if (imageFile != null && imageFile.exists()) {
            // Creation only follows a successful upload. A failed upload clears the loader and
            // creates nothing.
            uploadAvatar(imageFile.getPath(), new SuccessCallback() {
                @Override
                public void onSuccess(String url) {
                    createRobot(groupId, name, url, desc);
                }
            });
        } else {
            createRobot(groupId, name, null, desc);
        }
    }

    MutableLiveData<RobotCreateCtoModel> getCreateResultLiveData() {
        return createResult;
    }
}
