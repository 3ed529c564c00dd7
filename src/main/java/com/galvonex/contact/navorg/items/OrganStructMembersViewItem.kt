package com.galvonex.contact.navorg.items

import com.dornemex.eas.eclite.model.PersonDetail

/**
 * One person row of the organization search, with the state of its select circle.
 */
class OrganStructMembersViewItem(
    val personDetail: PersonDetail,
    var selectCircleType: SelectCircleType = SelectCircleType.NONE,
    var isShowDivider: Boolean = true
) {
    /** SELECT / UN_SELECT show the circle checked or not; DISABLE greys it; NONE hides it. */
    enum class SelectCircleType { SELECT, UN_SELECT, DISABLE, NONE }
}
