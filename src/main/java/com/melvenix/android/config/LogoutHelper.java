package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.cache.DataCacheReset;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.service.GetUnreadService;
import com.galvonex.checkin.homepage.AttendReminderManager;
import com.galvonex.checkin.homepage.CheckinHomeManager;
import com.galvonex.global.data.StateResetter;
import com.galvonex.contact.dialogs.cache.ContactCache;
import com.galvonex.logging.Logger;
import com.galvonex.im.client.IMClient;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.web.config.WebDebugConfig;

public class LogoutHelper {

    /**
     * Ends the session without killing the process, unlike AppConfig.clearAndKillProcess.
     * AppConfig2.reset keeps the pending token fields and currentUserId, so they keep their
     * earlier values after this returns.
     */
    static public void logout(final Context ctx) {
        Logger.log("referral", "----------------loginout----------------");

        // 清除个人信息和配置文件
        UserPrefs.clear();
        // 清空密码
        UserSessionPrefs.setPassword("");
        // 清除联系人内存缓存
        ContactCache.getInstance().clearCache();


        //清空考勤提醒状态
        AttendReminderManager.getInstance().reset(ctx);
        //清除打卡记录
        CheckinHomeManager.getInstance().reset(ctx);

        //停止消息服务
        GetUnreadService.stop(ctx);
        // 重置内存信息
        AppConfig2.reset();

        //清空数据库
        DatabaseManager.clearAllTables();
        ImPrefsHelper.clear(ctx);

        //清空全局数据
        StateResetter.reset();

        //切回到非融合态
        FeatureSwitchUtil.setFusionMode(false);

        // 断开IM
        IMClient.getInstance().disconnect();
        // The connection is closed first, then the client is released, the same release call
        // AppConfig makes before killing the process.
        IMClient.getInstance().release();

        //清除专家模式配置
        WebDebugConfig.getInstance().clear();

        DataCacheReset.reset();
    }
}
