package com.galvonex.checkin.homepage;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.checkin.data.database.DASignRemindHelper;
import com.galvonex.checkin.domain.SignRemindNewInfo;
import com.galvonex.checkin.utils.AttendRemindUtils;

import java.util.List;

//回调的处理.
class RemindListSyncCallback implements AttendRemindUtils.RemindCallback {
        boolean refreshAfter;
        AttendReminderManager manager;
        @Override
        public void onError(int code, SignRemindNewInfo remind, String errorMsg) {

        }

        @Override
        public void onResult(int code, SignRemindNewInfo remind, List<SignRemindNewInfo> list) {
            // For an empty list, stored reminders are deleted. If the default-reminder flag was
            // false, it is set, reschedule is called with manager, and the method returns without
            // refreshing.
            if (DeviceUtils.isEmpty(list)){
                //清空默认提醒相关信息
                DASignRemindHelper.getInstance().deleteAll();
                if (!TeamSettings.shouldCreateDefaultReminders()){
                    TeamSettings.setCreateDefaultReminders(true);
                    AttendRemindUtils.reschedule(manager);
                    return;
                }
            }else {
                // A non-empty list replaces all stored reminders at once.
                TeamSettings.setCreateDefaultReminders(true);
                DASignRemindHelper.getInstance().deleteAll();
                //将数据持久化
                DASignRemindHelper.getInstance().bulkInsert(list);
            }
            // The alarm plan is refreshed only when refreshAfter was set.
            if (refreshAfter){
                manager.refresh(MelvenixApplication.getContext());
            }
        }
    }
