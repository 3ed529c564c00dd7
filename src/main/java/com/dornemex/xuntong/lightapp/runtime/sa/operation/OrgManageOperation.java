package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 组织架构管理 ("orgManage"): opens the organisation management screen (administrators only).
 */
public class OrgManageOperation extends AppRouterOperation {

    public OrgManageOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected String routeAction() {
        return "orgManagement";
    }
}
