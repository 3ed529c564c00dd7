/*
 * Response subclass whose decodeBody leaves the JSON body unread, so no fields get decoded from
 * it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

//公共服务接口返回数据即可
public class OpenResponse extends Response {

    @Override
    protected void decodeBody(JSONObject body) throws Exception {

    }
}
