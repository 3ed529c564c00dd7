package com.zennoria.meeting.app.ui.common

/**
 * 会议主界面大画面数据
 */
data class LiveMainScreenData (
    val userId: String,
    val uid: String,
    val cameraStatus: Int
)
