/*
 * Holds nullable watermark settings, so any field may be absent.
 */
package com.galvonex.domain

data class WaterMarkInfo(
        val flag: Boolean?,
        val companyNameType: Int?,
        val numberType: Int?,
        val companyShortName: String?,
        val firstWatermark: String?,
        val secondWatermark: String?
)
