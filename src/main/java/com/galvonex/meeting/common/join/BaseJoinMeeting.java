/*
 * Defines a join sequence that subclasses cannot override: leave the current meeting, show the
 * Wi-Fi tip, then hand over to onReadyToJoin. Subclasses choose only whether the tip waits for
 * resume and what joining means, and they may close the launching activity through
 * finishActivityIfNeeded.
 */
package com.galvonex.meeting.common.join;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.MeetingR;
import com.galvonex.meeting.common.helper.FlowTipManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.room.MeetingRoom;

/**
 * 加入会议流程
 */
public abstract class BaseJoinMeeting implements IJoinMeeting {
	/**
	 * Set only by the constructor; when it is false, finishActivityIfNeeded does nothing.
	 */
	private boolean finishAfterJoin = false;

	protected BaseJoinMeeting() {}

	protected BaseJoinMeeting(boolean finishAfterJoin) {
		this.finishAfterJoin = finishAfterJoin;
	}

	/**
	 * Null until join is first called; each later join overwrites it.
	 */
	private FromType fromType;

	@Override
	public final void join(FragmentActivity activity, String roomId, FromType fromType, String... roomName) {
		this.fromType = fromType;

		// Only the first roomName vararg is used; when none is given, the default new-meeting
		// string is used.
		String name = (roomName != null && roomName.length > 0) ? roomName[0] : DeviceUtils.getStringById(MeetingR.StringIds.meeting_new);
		MeetingRoomManager.getInstance().leaveMeeting(
				activity,
				name,
				roomId,
				new MeetingRoom.RoomFinishListener() {
					@Override
					public void onFinish() {
						FlowTipManager.getInstance().showWifiCreateTip(
								activity,
								shouldWaitForResume(),
								new FlowTipManager.FlowCallback() {
									@Override
									public void onResume() {
										// Reached only when the tip flow resumes; onStop does
										// nothing, so the join is dropped.
										onReadyToJoin(activity, roomId);
									}

									@Override
									public void onStop() {

									}
								});
					}
				});
	}

	protected abstract boolean shouldWaitForResume();

	protected void finishActivityIfNeeded(Activity activity) {
		if (finishAfterJoin && activity != null && !activity.isFinishing()) {
			activity.finish();
		}
	}

	protected abstract void onReadyToJoin(FragmentActivity activity, String roomId);

	public FromType getFromType() {
		return fromType;
	}
}
