/*
 * Sends a JSON request that searches departments within one organization by keyword and turns the
 * reply into an OrganSearchDepartmentResult. getHeaders adds a fixed appkey and, when available, a
 * runtime signature. getPureJSON supplies the body, and parse maps each returned entry to an
 * OrgInfo.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.OrgInfo
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.ServiceHub
import com.galvonex.contact.navorg.result.OrganSearchDepartmentResult
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest

import org.json.JSONException
import org.json.JSONObject

/**
 *
 *
 * Description:  组织架构搜索-搜索部门
 *
 */
class OrganSearchGetDepartmentsRequest(private val keyword: String, private val orgId: String,
        listener: Response.ResponseCallback<OrganSearchDepartmentResult>)
    : PureJSONRequest<OrganSearchDepartmentResult>(UrlUtils.buildUrl("/openaccess/contacts/searchOrg"), listener) {
    override fun getHeaders(): MutableMap<String, String> {
        val headers = super.getHeaders()
        headers["appkey"] = "eHVudG9uZw"
        // The signature header is added only when a runtime service is registered; otherwise the
        // request is sent without it.
        val runService: IRuntimeService? = ServiceHub.getInstance().getService("runtime") as IRuntimeService?
        if (runService != null) {
            headers["signature"] = runService.headerSignature()
        }
        return headers
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        jsonObject.put("keyWord", keyword)
        jsonObject.put("orgId", orgId)
        return jsonObject.toString()
    }

    /**
     * A null body yields an empty list, while a body without orgSearchList makes getJSONArray
     * throw JSONException.
     */
    override fun parse(raw: String?): OrganSearchDepartmentResult {
        val searchResultList = ArrayList<OrgInfo>()
        if (raw != null) {
            val rsResults = JSONObject(raw)
            val rESULTSJson = rsResults.getJSONArray("orgSearchList")
            for (i in 0 until rESULTSJson.length()) {
                val searchResult = OrgInfo()
                // Values are converted with toString, so numeric ids become their text form and a
                // JSON null becomes the string "null".
                searchResult.id = rESULTSJson.getJSONObject(i)["orgId"].toString()
                searchResult.name = rESULTSJson.getJSONObject(i)["orgName"].toString()
                searchResultList.add(searchResult)
            }
        }
        // The query keyword travels with the list inside the result.
        return OrganSearchDepartmentResult(searchResultList, keyword)
    }

}
