/*
 * Holds how many people a relate request succeeded for and who failed.
 */
package com.zennoria.meeting.app.ui.social

import com.dornemex.eas.eclite.model.PersonDetail

data class RelateGroupResult(
    val relateSuccessCount: Int,// 操作成功的数量
    val relateErrorList: List<PersonDetail> // 操作失败的人员信息
)
