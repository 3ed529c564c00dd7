/*
 * Describes a recognition message for a meeting channel; every field is nullable except the data
 * index, which defaults to -1, and type 1 is named TYPE_RECOGNIZE.
 */
package com.zennoria.meeting.app.recognize

import com.galvonex.request.IProguardKeeper

data class RecognizeMessage(val meetingId:String?, val channelId: String?, val data: RecognizeData?, val sender: String?, val type:Int?) : IProguardKeeper{
    data class RecognizeData(val requestId: String?, val text: String?, val startTime: Long?, val endTime: Long?, val index:Int=-1, val allText: String?, val userId: String?, val avatar: String?, val name:String?) : IProguardKeeper
    companion object{
        const val TYPE_RECOGNIZE = 1
    }
}
