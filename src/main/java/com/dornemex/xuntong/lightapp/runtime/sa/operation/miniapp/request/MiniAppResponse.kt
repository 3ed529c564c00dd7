/*
 * Holds a mini-app request's result body, status code and headers; status starts at -1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request

import java.util.Collections

/**
 *  描述：小程序请求响应
 */
class MiniAppResponse {
    var result: String? = null
    var statusCode: Int = -1
    var header: Map<String, String> = Collections.emptyMap()
}
