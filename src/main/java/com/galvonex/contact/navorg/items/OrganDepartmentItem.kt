package com.galvonex.contact.navorg.items

import com.dornemex.eas.eclite.model.OrgInfo

/**
 * One department row of the organization search: the department, whether it is checked, whether
 * it may be checked at all, and whether a divider follows it.
 */
class OrganDepartmentItem(
    val orgInfo: OrgInfo,
    var isChecked: Boolean = false,
    private val checkable: Boolean = true,
    var isShowDivider: Boolean = true
) {
    fun isCheckable(): Boolean = checkable
}
