/*
 * Heartbeat payload holding only a subtitle switch value, 0 by default.
 */
package com.zennoria.meeting.app.request

data class LittleHeartBeatCtoModel(
    val subtitleSwitch: Int = 0
)
