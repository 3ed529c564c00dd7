/*
 * Requests the launch address of a light app. The caller sets appid and urlParam, and the request
 * sends them as request parameters together with a fixed device type. The JSON reply is mapped
 * into LightAppAccessParam. The constructor without a callback builds the same request with no
 * listener.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class LightAppAccessReq : Request<LightAppAccessReq.LightAppAccessParam> {
    /**
     * Both fields are read only when getParams runs, so they must be set before the request is
     * sent; unset ones go out as null values, which the map's nullable value type allows.
     */
    var urlParam: String? = null
    var appid: String? = null

    // Method 1 is a POST request
    constructor() : super(1, UrlUtils.createUrl(accessPath()), null)

    constructor(listener: Response.ResponseCallback<LightAppAccessParam>) : super(
        1,
        UrlUtils.createUrl(accessPath()),
        listener
    )

    override fun parse(result: String?): LightAppAccessParam {
        return JsonUtils.getNoNullInstance().fromJson(result, LightAppAccessParam::class.java)
    }

    override fun getParams(): HashMap<String, String?> {
        return hashMapOf(
            "deviceType" to "1",
            "appId" to appid,
            "urlParam" to urlParam
        )
    }

    companion object {
        /** The server path that gives a light app's launch address. */
        fun accessPath(): String = "openaccess/lightapp/access"
    }

    /**
     * Holds the parsed reply. Its setters are private, so outside this class the values can only
     * be read, and they come from the JSON mapping in parse.
     */
    class LightAppAccessParam {
        /*
         具体url
         */
        var url: String? = null
            private set

        /*
         顶部额自定义栏背景色
         */
        var titleBgColor: String? = null
            private set

        var titlePbColor: String? = null
            private set

        /**
         * Two values are equal when the url and both colors match, nulls included.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LightAppAccessParam) return false

            if (url != other.url) return false
            if (titleBgColor != other.titleBgColor) return false
            if (titlePbColor != other.titlePbColor) return false

            return true
        }

        /**
         * Combines all three fields with the multiplier 31, matching equals so equal objects share
         * a hash. A null field counts as 0, so with only url set to hash h the result is 31 * 31 *
         * h = 961 * h, wrapping on Int overflow.
         */
        override fun hashCode(): Int {
            var result = url?.hashCode() ?: 0
            result = 31 * result + (titleBgColor?.hashCode() ?: 0)
            result = 31 * result + (titlePbColor?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LightAppAccessParam(url=$url, titleBgColor=$titleBgColor, titlePbColor=$titlePbColor)"
        }

    }
}
