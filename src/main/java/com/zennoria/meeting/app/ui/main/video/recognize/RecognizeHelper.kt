/*
 * Keeps the running caption list built from recognition messages. Consecutive messages from the
 * same user within TIME_WINDOW are merged into one row, and a fresh copy of the whole list goes to
 * callback after each change. Both updates and clear touch list only inside subscribe blocks from
 * BaseDataHelper.
 */
package com.zennoria.meeting.app.ui.main.video.recognize

import com.zennoria.meeting.app.helper.BaseDataHelper
import com.zennoria.meeting.app.recognize.RecognizeMessage
import java.util.UUID

/**
 * 实时语音识别的数据处理
 * 将语音识别的数据转换为列表，然后通过 [callback] 返回给UI层，中间处理 8秒 窗口的数据合并逻辑
 */
class RecognizeHelper(val callback: (List<RecognizeModel>) -> Unit) :
    BaseDataHelper("RecognizeDataHelper") {

    //UI的真实数据源列表，这里由这里维护
    private val list = ArrayList<RecognizeModel>()

    companion object {
        // 8秒的窗口
        const val TIME_WINDOW = 8 * 1000
    }

    /**
     * 添加一条记录到UI的真实数据源列表，然后整体刷新
     */
    private fun addItem(
        text: String?,
        data: RecognizeMessage.RecognizeData,
        outUUID: String = UUID.randomUUID().toString()
    ) {
        list.add(RecognizeModel(outUUID, data, text))
        // Sends a copy, so the receiver never shares the list that is changed here.
        callback(ArrayList(list))
    }

    /**
     * 实时语音识别的数据回调
     */
    fun onRecognizeData(recognizeData: RecognizeMessage.RecognizeData) {
        //文本内容或用户为空的数据不处理
        if (recognizeData.allText.isNullOrEmpty() || recognizeData.userId.isNullOrEmpty()) return
        subscribe(recognizeData) {
            val last = list.lastOrNull()
            if (last != null) {
                //8秒窗口期内，且是同一个人，就认为是一句完整的录入，否则就重新上屏
                if (last.data.userId == recognizeData.userId && System.currentTimeMillis() - last.addTime < TIME_WINDOW) {
                    // Example: user A's row is added at t=0 with "Hello", and A then sends "
                    // world" at t=5000 ms; 5000 < 8000, so the row is replaced by "Hello world"
                    // under the same outUUID, and the diff sees one changed row. addTime is reset,
                    // so the window restarts from the merge.
                    list.remove(last)//移除原数据，合并文本后以同一个UUID重新添加
                    addItem(last.showText + recognizeData.allText, recognizeData, last.outUUID)
                } else {
                    addItem(recognizeData.allText, recognizeData)
                }
            } else {
                addItem(recognizeData.allText, recognizeData)
            }
        }
    }

    /**
     * 主动控制清除数据
     */
    fun clear() {
        subscribe("") {
            list.clear()
            callback(ArrayList(list))
        }
    }

}
