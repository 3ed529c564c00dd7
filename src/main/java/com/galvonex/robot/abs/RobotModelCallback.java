/*
 * Response callback for robot requests. It takes the first robot in a successful response, caches
 * it under the group id given at construction, and then passes it to onModelLoaded. A null or
 * empty list triggers neither step, since CollectionUtils.isNotEmpty is false for both.
 */
package com.galvonex.robot.abs;

import com.melvenix.android.dao.RobotCacheDao;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class RobotModelCallback extends MeetingResponseCallback<List<RobotCtoModel>> {
    private String groupId;

    public RobotModelCallback(String groupId) {
        this.groupId = groupId;
    }

    protected abstract void onModelLoaded(RobotCtoModel model);

    @Override
    protected void onSuccess(List<RobotCtoModel> robot) {
        super.onSuccess(robot);
        if (CollectionUtils.isNotEmpty(robot)) {
            RobotCtoModel cto = robot.get(0);
            // The cache is updated before the subclass is notified, so onModelLoaded sees an
            // already cached model.
            RobotCacheDao.updateRobot(groupId, cto);
            onModelLoaded(cto);
        }
    }
}
