/*
 * Keeps the budget check's request id in app preferences under one fixed key, so that
 * saveMeetingRecord can read it after creation.
 */
package com.galvonex.telnomex_263_meeting;

import com.dornemex.emp.data.prefs.AppPrefs;
public class RequestIdStore {
    public static String getRequestId(){
        return AppPrefs.getInstance().getString("haier_requestId");
    }

    public static void setRequestId(String id){
        AppPrefs.getInstance().putString("haier_requestId",id);
    }
}
