/*
 * Carries a network sub type and a platform type, which defaults to 2.
 */
package com.galvonex.portal.request

import com.galvonex.request.IProguardKeeper

data class SoulCtoBean(val networkSubType: String? = null, val platformType: Int = 2) :
    IProguardKeeper
