/*
 * Maps one remembered search to a row of the recent_searches Room table: who searched (eId,
 * personId), the keyword, when, which search type and which object. The searchInfo object goes
 * through SerializableConverter and is stored as Java-serialized bytes.
 */
package com.galvonex.search.dao.history

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.io.Serializable

@Entity(tableName = "recent_searches")
@TypeConverters(value = [SerializableConverter::class])
data class SearchHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Int? =null,
    var eId: String?,
    //个人IdString
    var personId: String?,
    //搜索关键字
    var keyWord: String?,
    //更新时间
    var updateTime: Long?,
    //搜索类型，单独用一个字段
    var searchType : Int?,
    //搜索对象的id
    var searchInfoId: String?,
    //搜索包含的对象
    var searchInfo: Serializable?
): Serializable
