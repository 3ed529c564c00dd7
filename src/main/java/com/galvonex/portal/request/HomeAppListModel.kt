/*
 * Holds the server's home app list reply: the apps to show and whether the home page lays them out
 * in one line.
 */
package com.galvonex.portal.request

import com.galvonex.domain.CommonAppBean
import com.galvonex.request.IProguardKeeper

data class HomeAppListModel(
    var singleLine: Boolean = true,
    var apps: List<CommonAppBean> = emptyList()
) : IProguardKeeper
