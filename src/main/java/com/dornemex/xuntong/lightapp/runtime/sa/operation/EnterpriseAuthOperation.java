package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 企业认证 ("enterpriseAuth"): opens the company authentication screen.
 */
public class EnterpriseAuthOperation extends AppRouterOperation {

    public EnterpriseAuthOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected String routeAction() {
        return "enterpriseAuth";
    }
}
