/*
 * Click handler that builds a router request from the application context to a web route and
 * passes the meeting model's short-hand info URL under the webviewUrl bundle key before
 * navigating.
 */
package com.zennoria.meeting.app.ui.widget

import android.os.Bundle
import com.galvonex.context.AppContextHolder
import com.galvonex.framework.router.Router
import com.galvonex.utils.ClickUtils.ClickListener
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class ShortHandClickListener(private val viewModel: MeetingViewModel) :
    ClickListener {
    override fun onClick() {
        val request = Router.build(AppContextHolder.getAppContext(), "cloudhub://web/new")
        val bnl = Bundle()
        val viewModel = viewModel.meetingModel
        bnl.putString("webviewUrl", viewModel.getShortHandInfoUrl())
        request.withBundle(bnl).navigate()
    }
}
