/*
 * Sends a user ID as a JSON body to the space-main-user endpoint and turns the plain-text reply
 * into a Boolean for the callback. getPureJSON builds the body and parse reads the reply.
 */
package com.galvonex.ecosystem.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest

import org.json.JSONException
import org.json.JSONObject

class IsSpaceMainUserRequest(private val userId: String, callback: Response.ResponseCallback<Boolean>) :
    PureJSONRequest<Boolean>(UrlUtils.toEndpointUrl("/api/linkspace/spaceUser/isSpaceMainUser"), callback) {

    // A body of exactly "Y" means the user is the space's main user
    override fun parse(data: String?): Boolean {
        // A null body gives false instead of throwing, because the nullable equals compares null
        // with "Y".
        return data.equals("Y")
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val json = JSONObject()
        json.put("userId", userId)
        return json.toString()
    }
}
