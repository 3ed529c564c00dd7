/*
 * Sends a paged JSON request that searches people in an organization by keyword, along with the
 * current user's open_eid, the page as begin and a page size as count. The headers match the
 * department search: a fixed appkey, plus a runtime signature when that service exists. Parsing is
 * left entirely to OrganSearchPersonsResult, which also receives the keyword.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceHub
import com.galvonex.contact.navorg.result.OrganSearchPersonsResult
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest

import org.json.JSONException
import org.json.JSONObject

/**
 *
 *
 * Description: 组织架构搜索-搜索人员
 *
 *
 */
class OrganSearchGetPersonsRequest(private val orgId: String, private val keyword: String, private val page: Int, listener: Response.ResponseCallback<OrganSearchPersonsResult>)
    : PureJSONRequest<OrganSearchPersonsResult>(UrlUtils.buildUrl("/openaccess/contacts/searchInfoForMobileEnd"), listener) {
    /**
     * The page size is sent as a string, 50 unless setCount changes it. setCount must run before
     * getPureJSON builds the body.
     */
    private var countForSearch = "50"
    override fun getHeaders(): Map<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "eHVudG9uZw"
        val runService: IRuntimeService? = ServiceHub.getInstance().getService("runtime") as IRuntimeService?
        if (runService != null) {
            headers["signature"] = runService.headerSignature()
        }
        return headers
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        // This key is "word", unlike "keyWord" in the department search body.
        jsonObject.put("word", keyword)
        jsonObject.put("eid", Me.get().open_eid)
        // Both begin and count go out as strings; for example, page 2 is sent as "2".
        jsonObject.put("begin", page.toString() + "")
        jsonObject.put("count", countForSearch)
        jsonObject.put("orgId", orgId)
        return jsonObject.toString()
    }

    override fun parse(raw: String?): OrganSearchPersonsResult {
        return OrganSearchPersonsResult(JSONObject(raw), keyword)
    }

    fun setCount(count: Int) {
        countForSearch = count.toString()
    }

}
