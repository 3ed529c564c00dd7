/*
 * Builds an ObjectJsonRequest that carries the RequestAppInfo to the getCsPubByAppid path on the
 * API host. The request parses the reply as CsPubAppModel, delivers it to the given callback, and
 * is sent at once.
 */
package com.galvonex.web.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;

public class WebRequestHelper {
    public static void requestCsPubApp(RequestAppInfo model, Response.ResponseCallback<CsPubAppModel> callback) {
        ObjectJsonRequest<CsPubAppModel> request = ObjectJsonRequest.newRequest(UrlUtils.getApiUrl("openaccess/lightapp/getCsPubByAppid")
                , callback, CsPubAppModel.class, model);
        request.send();
    }
}
