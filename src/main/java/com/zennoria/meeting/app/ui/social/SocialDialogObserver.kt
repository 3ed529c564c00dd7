/*
 * Subscribes an activity to three live-data streams of a SocialViewModelAdapter and turns each
 * emitted value into UI work. Relate results and invite types each open a dialog fragment, and
 * share-group models start a file upload. Each stream has its own private observer class that
 * holds the activity, which it uses for its fragment manager or as the upload's context.
 */
package com.zennoria.meeting.app.ui.social

import androidx.fragment.app.FragmentActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry as MeetingCommonHelper
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.ShareGroupCtoModel
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter.InviteDialogType

object SocialDialogObserver {

	/**
	 * The activity is passed both as the lifecycle owner of each subscription and into each
	 * observer, so every dialog opens on that activity's fragment manager.
	 */
	fun observeDialogs(
		fragmentActivity: FragmentActivity,
		socialViewModelAdapter: SocialViewModelAdapter
	) {
		socialViewModelAdapter.relateResultLiveData
			.observeCallback(fragmentActivity, RelateResultObserver(fragmentActivity))
		socialViewModelAdapter.inviteDialogTypeLiveData
			.observeCallback(fragmentActivity, InviteDialogObserver(fragmentActivity))
		socialViewModelAdapter.shareGroupLiveData
				.observeCallback(fragmentActivity, ShareGroupObserver(fragmentActivity))
	}

	private class RelateResultObserver(
		private val activity: FragmentActivity
	) : ThreadMutableLiveData.Observer2<RelateGroupResult> {

		override fun onChanged(it: RelateGroupResult) {
			// A count of zero with no failed person gets the plain relate dialog. Any other result
			// goes whole to the error dialog, which tells a total failure (count zero) from a partial one.
			if (it.relateSuccessCount == 0 && it.relateErrorList.isEmpty()) {
				MeetingDialogFragment.Builder()
					.setTitle(R.string.meeting_dialog_relate_title)
					.setTip(R.string.meeting_dialog_relate_msg)
					.setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
					.create()
					.show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
			} else {
				// The whole result object is passed to the error dialog, which is shown under its
				// own tag rather than MeetingDialogFragment.TAG.
				RelateGroupErrorDialogFragment.newInstance(it)
					.show(activity.supportFragmentManager, "LinkGroupErrorDialogFragment")
			}
		}

	}

	private class InviteDialogObserver(
		private val activity: FragmentActivity
	) : ThreadMutableLiveData.Observer2<InviteDialogType> {

		override fun onChanged(it: InviteDialogType) {
			// LIVE opens the live-share dialog. Every other type opens the invite dialog, whose
			// flag is true only for NO_LIVE_ONLINE, so any other non-LIVE type passes false.
			if (it == InviteDialogType.LIVE) {
				SingleLiveShareDialogFragment.newInstance()
					.show(activity.supportFragmentManager, "SingleLiveShareDialogFragment")
			} else {
				SingleInviteDialogFragment.newInstance(it == InviteDialogType.NO_LIVE_ONLINE)
					.show(activity.supportFragmentManager, "SingleInviteDialogFragment")
			}
		}

	}

	private class ShareGroupObserver(
		private val activity: FragmentActivity
	) : ThreadMutableLiveData.Observer2<ShareGroupCtoModel> {

		override fun onChanged(it: ShareGroupCtoModel) {
			// The title fills two argument positions, and the trailing 1 is the same for every
			// share.
			MeetingCommonHelper.getInstance().fileUploader.uploadFileWithName(
				activity, it.title, it.appName, it.title, it.content, it.cloudHubUrl, it.icon, 1
			)
		}

	}

}
