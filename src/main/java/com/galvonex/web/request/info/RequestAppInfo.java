/*
 * Request parameters, an app id and a type, sent to look up a CsPubAppModel.
 */
package com.galvonex.web.request.info;

import com.galvonex.request.IProguardKeeper;

public class RequestAppInfo implements IProguardKeeper {
    public RequestAppInfo(String appId, String type) {
        this.appId = appId;
        this.type = type;
    }

    private String appId;
    private String type;
}
