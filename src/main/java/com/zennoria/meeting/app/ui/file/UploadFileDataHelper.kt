/*
 * Keeps shared files in five buckets by status and owner, and publishes them in a fixed order:
 * local failed, local converting, local success, remote converting, remote success. updateFile,
 * delete and replaceAll each pass their argument to execute with a Consumer that changes the
 * buckets and then calls notifyChanged. Nothing is published until setChangeListener has been
 * called.
 */
package com.zennoria.meeting.app.ui.file

import com.miratra.StringUtils
import com.zennoria.meeting.app.helper.BaseDataHelper
import io.reactivex.functions.Consumer

class UploadFileDataHelper : BaseDataHelper("UploadFileDataHelper") {

    /**
     * Null until setChangeListener is called; until then every change is applied to the buckets
     * but not published.
     */
    private var changeListener: ShareFileListCallback? = null
    private val localFailedList = mutableListOf<ShareFileCtoModel>()
    private val localConvertingList = mutableListOf<ShareFileCtoModel>()
    private val localSuccessList = mutableListOf<ShareFileCtoModel>()
    private val remoteConvertingList = mutableListOf<ShareFileCtoModel>()
    private val remoteSuccessList = mutableListOf<ShareFileCtoModel>()

    private fun notifyChanged() {
        if (changeListener != null) {
            // A new list is built on each call, so a list already handed out does not change when
            // the buckets change later.
            val allList = mutableListOf<ShareFileCtoModel>()
            allList.addAll(localFailedList)
            allList.addAll(localConvertingList)
            allList.addAll(localSuccessList)
            allList.addAll(remoteConvertingList)
            allList.addAll(remoteSuccessList)
            changeListener!!.onFilesLoaded(allList)
        }
    }

    fun setChangeListener(listener: ShareFileListCallback) {
        changeListener = listener
    }

    /**
     * 更新分享文件状态
     */
    fun updateFile(shareFileCtoModel: ShareFileCtoModel) {
        execute(shareFileCtoModel, object : Consumer<Any?> {
            override fun accept(o: Any?) {
                applyUpdate(o as ShareFileCtoModel)
            }

            private fun applyUpdate(model: ShareFileCtoModel) {
                // Only local buckets are searched, and matching relies on ShareFileCtoModel's
                // equality; remote buckets are never touched by updates.
                localFailedList.remove(shareFileCtoModel)
                localConvertingList.remove(shareFileCtoModel)
                localSuccessList.remove(shareFileCtoModel)
                // The model goes to the head of its bucket; a model that is not failed, converting
                // or successful is removed and not added back.
                when {
                    model.isFail() -> {
                        localFailedList.add(0, model)
                    }
                    model.isConverting() -> {
                        localConvertingList.add(0, model)
                    }
                    model.isSuccess() -> {
                        localSuccessList.add(0, model)
                    }
                }
                notifyChanged()
            }
        })
    }

    /**
     * 删除模型
     */
    fun delete(bizId: String) {
        execute(bizId, object : Consumer<Any?> {
            override fun accept(o: Any?) {
                removeModel(o as String)
            }

            private fun removeModel(s: String) {
                // A model built only from bizId serves as the search key, so a match depends on
                // ShareFileCtoModel's equality. The || chain stops at the first bucket that
                // removes an entry, so at most one entry goes.
                val model = ShareFileCtoModel(bizId)
                val value = localFailedList.remove(model) ||
                        localConvertingList.remove(model) ||
                        localSuccessList.remove(model) ||
                        remoteConvertingList.remove(model) ||
                        remoteSuccessList.remove(model)
                // Listeners are notified only when something was removed; an unknown id publishes
                // nothing.
                if (value) {
                    notifyChanged()
                }
            }
        })
    }

    /**
     * 整体替换
     */
    fun replaceAll(allList: List<ShareFileCtoModel>) {
        execute(allList, object : Consumer<Any?> {
            override fun accept(o: Any?) {
                // The argument is cast to MutableList without a check; classify only reads it.
                classify(o as MutableList<ShareFileCtoModel>)
            }

            fun classify(list: MutableList<ShareFileCtoModel>) {
                // All buckets are emptied first, so any entry missing from the server list
                // disappears, including local entries added by updateFile.
                localFailedList.clear()
                localConvertingList.clear()
                localSuccessList.clear()
                remoteConvertingList.clear()
                remoteSuccessList.clear()
                // Entries are appended, so each bucket keeps server order, whereas updateFile puts
                // new entries at the head.
                for (shareFileCtoModel in list) {
                    when {
                        shareFileCtoModel.isConverting() -> if (StringUtils.isCurrentUser(
                                shareFileCtoModel.userId
                            )
                        ) {
                            localConvertingList.add(shareFileCtoModel)
                        } else {
                            remoteConvertingList.add(shareFileCtoModel)
                        }
                        shareFileCtoModel.isSuccess() -> if (StringUtils.isCurrentUser(
                                shareFileCtoModel.userId
                            )
                        ) {
                            localSuccessList.add(shareFileCtoModel)
                        } else {
                            remoteSuccessList.add(shareFileCtoModel)
                        }
                        // Failed files from other users are dropped, as are models that match none
                        // of the three statuses.
                        shareFileCtoModel.isFail() -> if (StringUtils.isCurrentUser(shareFileCtoModel.userId)) {
                            localFailedList.add(shareFileCtoModel)
                        }
                    }
                }
                // Called even for an empty input, which publishes an empty list.
                notifyChanged()
            }
        })
    }
}
