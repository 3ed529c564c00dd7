/*
 * Shows a paged list of meeting attendees where the user picks one person and confirms the host
 * handover. Attendee pages from the view model go to a diff callback factory, and its consumer
 * applies each diff to the load-more wrapper. Scrolling to the end asks the view model for the
 * next page. The right text in the title bar acts as the confirm button and is enabled only while
 * the adapter reports a selection. The KEY_QUIT extra decides whether confirming calls changeHost
 * or transferHost.
 */
package com.zennoria.meeting.app.ui.transfer

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.context.AppContextHolder
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.adapter.MeetingItemAdapter
import com.zennoria.meeting.app.ui.child.ChildMeetingActivity
import com.melvenix.android.util.DeviceUtils
import io.reactivex.functions.Consumer

class TransferHostActivity : ChildMeetingActivity<TransferHostViewModel>() {

	/**
	 * Built lazily on the first attendee page. Its consumer reads loadMoreAssist, so applying a
	 * result also creates that wrapper if it does not exist yet.
	 */
	private val transferDiffResultHelper: TransferDiffCallbackFactory by lazy {
		TransferDiffCallbackFactory().apply {
			resultConsumer = Consumer {
				// The diff, the new list and the has-more flag are applied together. The load-more
				// state is then stopped whether or not more pages remain.
				loadMoreAssist.applyDiff(it.diffResult, it.meetingUserStatusModels, it.isHasMore())
				loadMoreAssist.stopLoadMore()
			}
		}
	}
	/**
	 * Read once from the launch intent. It is false when the extra is missing.
	 */
	private val isQuit: Boolean by lazy {
		intent.getBooleanExtra(KEY_QUIT, false)
	}
	/**
	 * Built lazily so the refresh layout is looked up on first use, after the layout exists,
	 * rather than when the activity is constructed.
	 */
	private val loadMoreAssist: MeetingItemAdapter by lazy {
		MeetingItemAdapter(
			findViewById<TwinklingRefreshLayout>(R.id.meeting_dialog_transfer_twink),
			transferHostAdapter
		)
	}
	/**
	 * Starts with an empty list. Rows arrive only through the diff consumer.
	 */
	private val transferHostAdapter: TransferHostAdapter by lazy {
		TransferHostAdapter(this, arrayListOf())
	}

	override fun initViews() {
		val twinkRecyclerView: RecyclerView = findViewById(R.id.meeting_dialog_transfer_rv)
		setRightVisibility(View.VISIBLE)
		setRightText(R.string.btn_dialog_ok)
		rightTextView.setTextColor(
			ContextCompat.getColor(
				AppContextHolder.getAppContext(),
				R.color.fcu5
			)
		)
		// The confirm text starts grey (fcu5) and unclickable until a row is selected.
		rightTextView.isClickable = false
		// Keeps colour and clickability in step. A selection gives fcu6 and clickable, and no
		// selection gives fcu5 and unclickable.
		transferHostAdapter.setOnSelectionChangeListener(object : TransferHostAdapter.OnSelectionChangeListener {
			override fun onSelectionChanged(selected: Boolean) {
				rightTextView.setTextColor(
					ContextCompat.getColor(
						AppContextHolder.getAppContext(),
						if (selected) R.color.fcu6 else R.color.fcu5
					)
				)
				rightTextView.isClickable = selected
			}

		})
		twinkRecyclerView.addItemDecoration(
			HorizontalDividerItemDecoration.Builder(this)
				.marginResId(R.dimen.meeting_dp_54, R.dimen.meeting_dp_0)
				.colorResId(R.color.fcu3)
				.sizeResId(R.dimen.meeting_dp_divider)
				.build()
		)
		twinkRecyclerView.adapter = transferHostAdapter

		// Each emitted page goes to the factory, which computes a diff and delivers it to
		// resultConsumer.
		viewModel.getAttendeePageLiveData().observeCallback(this, ThreadMutableLiveData.Observer2 {
			transferDiffResultHelper.updateData(it)
		})
		ClickUtils.setClickListener(rightTextView, object : ClickUtils.ClickListener {
			override fun onClick() {
				// A value of -1 means nothing is selected, so the click does nothing. Otherwise
				// the position indexes the adapter's current data list.
				transferHostAdapter.selectedPosition.takeIf { it != -1 }?.let { position ->
					transferHostAdapter.datas[position].let { status ->
						MeetingDialogFragment.Builder()
							.setTitle(DeviceUtils.getStringById(R.string.meeting_dialog_transfer_title))
							.setTip(
								DeviceUtils.getFormattedString(
									R.string.meeting_dialog_transfer_msg,
									viewModel.meetingModel.meetingName
								)
							)
							.setOnRightClickListener(object : MeetingDialogFragment.Builder.OnRightClickListener {
								override fun onRightClick(fragment: MeetingDialogFragment) {
									// In the quit flow only the user id is passed to changeHost.
									// Otherwise transferHost also receives the person's name.
									if (isQuit) {
										viewModel.changeHost(status.userId)
									} else {
										viewModel.transferHost(status.userId, status.personName)
									}
								}

							})
							.create()
							.show(
								supportFragmentManager,
								MeetingDialogFragment.TAG
							)
					}

				}
			}

		})
		loadMoreAssist.setLoadMoreListener(object : MeetingItemAdapter.OnLoadMoreListener {
			override fun onLoadMore() {
				viewModel.loadMoreAttendees()
			}
		})
		// The first page is requested only after the page observer and the load-more listener are
		// registered, so the first result already has a subscriber.
		viewModel.loadInitialAttendees()
	}

	override fun getViewModelClass(): Class<TransferHostViewModel> {
		return TransferHostViewModel::class.java
	}

	override fun getNavBarColorRes(): Int {
		return R.color.meeting_dialog_content_bg
	}

	override fun getLayoutResId(): Int {
		return R.layout.meeting_dialog_vs_transfer_host
	}

	override fun getTitleResId(): Int {
		return R.string.meeting_transfer_host_title
	}

	override fun onDestroy() {
		super.onDestroy()
		// Reading the lazy property here creates the factory even if no page ever arrived.
		transferDiffResultHelper.release()
	}

	companion object {
		private const val KEY_QUIT = "IS_QUIT"

		/**
		 * Sets the KEY_QUIT extra read by isQuit. Passing true makes confirming call changeHost.
		 */
		fun start(activity: Activity, isQuit: Boolean) {
			val intent = Intent(activity, TransferHostActivity::class.java)
			intent.putExtra(KEY_QUIT, isQuit)
			activity.startActivity(intent)
		}
	}

}
