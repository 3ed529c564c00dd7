package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 当前用户信息 ("personInfo"): the same answer as "getPersonInfo".
 */
public class PersonInfoOperation extends GetPersonInfoOperation {

    public PersonInfoOperation(Activity activity) {
        super(activity);
    }
}
