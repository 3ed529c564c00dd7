/*
 * Serializable model of one shared file. Its status code drives the converting, success and
 * failure checks used by the file list and its action sheet.
 */
package com.zennoria.meeting.app.ui.file

import com.galvonex.request.IProguardKeeper
import java.io.Serializable

data class ShareFileCtoModel(
    val id: String,
    val status: Int = 1,
    val fileId: String? = "",
    val fileName: String = "",
    val userId: String = "",
    val name: String? = null,
    val sharedByMe: Boolean = false,
    val fileExt: String? = null,
    var urlList: List<String>? = null,
    var shareUserId: String? = null,
    var errorCode: Int? = null,
    var errorMsg: String? = null,
) : IProguardKeeper, Serializable {
    /**
     * Equality and hashCode use only id, so copies with a different status still compare equal.
     * Status changes have to be compared separately, as areContentsTheSame does.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ShareFileCtoModel) {
            id == other.id
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * 文件转换中
     */
    fun isConverting(): Boolean {
        return status == 0
    }

    /**
     * Status defaults to 1, so a model built without a status counts as a success.
     */
    fun isSuccess(): Boolean {
        return status == 1
    }

    /**
     * 文件转换失败
     */
    fun isFail(): Boolean {
        return status == 3
    }

    // 该文件暂不支持转换
    fun isUnSupportFile(): Boolean {
        // True only for failed files whose errorCode is 1022; FileMoreBottomDialog then offers
        // delete but not re-upload.
        return isFail() && errorCode != null && errorCode == 1022
    }

    override fun toString(): String {
        return "ShareFileCtoModel(id=$id, status=$status, fileId=$fileId, fileName=$fileName, userId=$userId, name=$name, sharedByMe=$sharedByMe, fileExt=$fileExt, urlList=$urlList, shareUserId=$shareUserId, errorCode=$errorCode, errorMsg=$errorMsg)"
    }
}
