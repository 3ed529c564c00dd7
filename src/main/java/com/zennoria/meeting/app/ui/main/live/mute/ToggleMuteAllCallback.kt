/*
 * Completes a mute-all toggle: on success it stores the requested value in MeetingState first, so
 * the next toggle reads it, and then in muteAllLiveData.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance

class ToggleMuteAllCallback internal constructor(
    private val muteAll: Boolean,
    private val viewModel: MuteUserViewModel
) : MeetingResponseCallback<String>() {

    override fun onSuccess(t: String) {
        super.onSuccess(t)
        MeetingShowingInstance.getInstance().setMuteAll(muteAll)
        viewModel.muteAllLiveData.setValueIfChanged(muteAll)
    }
}
