package com.galvonex.contact.navorg.result

import com.dornemex.eas.eclite.model.OrgInfo

/**
 * Organ Search 模块内，获取部门的 网络请求 的 请求结果
 *
 * OrganSearchGetDepartmentsRequest -> OrganSearchDepartmentResult
 * */
data class OrganSearchDepartmentResult(
        val all: ArrayList<OrgInfo>,
        val searchKey: String
)
