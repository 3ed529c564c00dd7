/*
 * Fills MeetingUserStatusModel entries with PersonDetail data from a PersonDetailCache. Each model
 * is first resolved synchronously, and only the user ids the cache cannot supply go to one
 * asynchronous batch lookup, whose outcome reaches the caller's callback.
 */
package com.zennoria.meeting.app.ui.main

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.logging.Logger
import com.galvonex.meeting.common.helper.PersonDetailCache
import com.zennoria.meeting.app.request.MeetingUserStatusModel

class MeetingPersonSyncHelper {

    private val tag = "MeetingPersonSyncHelper"
    val personSyncHelper = PersonDetailCache()

    /**
     * 获取PersonDetail并写入statusModel
     * @param statusModel 参会人状态
     * @param localOnly 是否仅从本地获取
     * @return false 表示缓存中没有，需要另行获取
     */
    private fun ensurePersonDetail(statusModel: MeetingUserStatusModel, localOnly: Boolean): Boolean {
        if (statusModel.containUserInfo()) {
            return true
        }

        Logger.d(tag, "checkAndInsertPersonDetail: ${statusModel.userId}")

        // In local-only mode the result is true whatever the cache returns, so the model may keep
        // a null personDetail and its id is never queued for the async fetch.
        if (localOnly) {
            statusModel.personDetail = personSyncHelper.getPersonDetail(statusModel.userId)
            return true
        } else {
            // False is returned only when findPersonDetail yields null, and the existing
            // personDetail is then left untouched.
            return personSyncHelper.findPersonDetail(statusModel.userId).also {
                if (it != null) {
                    statusModel.personDetail = it
                }
            } != null
        }

    }

    /**
     * 从缓存中获取人员的详细信息，并更新到对象
     * @param meetingUserStatusModels 需要获取人员信息的数据列表
     * @param localOnly 是否仅从缓存获取数据
     * @param syncMultiListener 结果回调
     */
    fun insertPersonDetails(meetingUserStatusModels: List<MeetingUserStatusModel>, localOnly: Boolean, syncMultiListener: PersonDetailCache.ListResultCallback = PersonDetailCache.EmptyListCallback()) {
        val startTime = System.currentTimeMillis()
        Logger.d(tag, "insertPersonDetail: start ${meetingUserStatusModels.size} | thread = ${Thread.currentThread().name}")
        if (meetingUserStatusModels.isNotEmpty()) {
            // Ids the cache could not supply; for example, three models with one unresolved
            // produce a one-id batch request.
            val idNoDetails = mutableListOf<String>()
            meetingUserStatusModels.forEach {
                if (ensurePersonDetail(it, localOnly).not()) {
                    idNoDetails.add(it.userId)
                }
            }

            // When every model was resolved synchronously, the callback is never handed on by this
            // method.
            if (idNoDetails.isNotEmpty()) {
                personSyncHelper.getPersonsAsync(idNoDetails, syncMultiListener)
            }

            Logger.d(tag, "insertPersonDetail: end ${meetingUserStatusModels.size} | noDetails size = ${idNoDetails.size} | thread = ${Thread.currentThread().name} | time = ${System.currentTimeMillis() - startTime}")
        }

    }

    fun getPersonDetail(userId: String): PersonDetail? {
        return personSyncHelper.getPersonDetail(userId)
    }

    fun insert(meetingUserStatusModels: List<MeetingUserStatusModel>) {
        // Uses the default empty callback, so the async results are not reported to this caller.
        insertPersonDetails(meetingUserStatusModels, false)
    }

    fun release() {
        personSyncHelper.release()
    }


}
