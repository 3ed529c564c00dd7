package com.galvonex.meeting.av.starter;

import com.galvonex.meeting.av.helper.main.LiveRole;

public interface StartListener {
    /**
     * 执行start方法时的回调。
     */
    void onStart();

    /**
     * 登录成功、开始进入房间时，回调该方法。
     */
    void onRetrying();

    /**
     * 执行过程中，失败时的回调。
     *
     * @param tip Error描述
     */
    void onFail(String tip);

    /**
     * Not called by LiveStarter itself.
     */
    void onSuccess();

    /**
     * 加入房间成功后回调此方法，用于返回房间角色。
     *
     * @param role 角色内容
     */
    void onRoleAssigned(LiveRole role);
}
