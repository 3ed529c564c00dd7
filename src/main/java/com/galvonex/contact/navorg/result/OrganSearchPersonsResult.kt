/*
 * Parses one page of a persons search reply when constructed: hasMore is read straight from the
 * JSON and each entry of the list array becomes a PersonDetail with id, userId, name, photoUrl and
 * status.
 */
package com.galvonex.contact.navorg.result

import com.dornemex.eas.eclite.model.PersonDetail
import org.json.JSONObject

/**
 * Organ Search 模块内，获取员工的 网络请求 的 请求结果
 *
 * OrganSearchGetPersonsRequest -> OrganSearchPersonsResult
 * */
data class OrganSearchPersonsResult(
        private val result: JSONObject,
        val searchKey: String
) {
    val hasMore = result.get("hasMore") as Boolean

    val allPersons = arrayListOf<PersonDetail>().also { all ->
        val list = result.getJSONArray("list")
        if (list != null) {
            for (item in 0 until list.length()) {
                val person = PersonDetail()

                person.id = list.getJSONObject(item).get("id").toString()
                person.userId = list.getJSONObject(item).get("userId").toString()
                person.name = list.getJSONObject(item).get("name").toString()
                person.photoUrl = list.getJSONObject(item).get("photoUrl").toString()
                // status must be an integer in the JSON; any other type makes the cast throw.
                person.status = list.getJSONObject(item).get("status") as Int

                all.add(person)
            }
        }
    }
}
