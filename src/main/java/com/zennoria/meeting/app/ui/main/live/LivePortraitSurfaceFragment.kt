/*
 * Shows the portrait main-screen user of a live meeting. When their camera is off it shows an
 * avatar, and when it is on it shows their video, bound through the RTC engine from
 * MeetingLifeCycleHelper. The screenUserData observer stores the shown user's uid in currentUid,
 * and the volume and debug-stats observers use that uid to pick out events for this user only. The
 * video container's tag holds the uid that is bound now, so repeated updates for the same user do
 * not bind again. A tap anywhere on the root view asks the view model to update the controls
 * display.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import com.melvenix.android.image.ImageLoader
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.common.LiveMainScreenData as ScreenUserData
import com.zennoria.meeting.app.ui.widget.VideoViewContainer
import com.zennoria.meeting.sdk.basis.MeetingUserInfo

class LivePortraitSurfaceFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.meeting_fra_live_portrait_surface,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Written only by the screenUserData observer and read by the volume and stats observers, so
     * both follow the latest screen user.
     */
    private var currentUid = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val meetingViewModel =
            MeetingViewModel.obtain(activity)

        // The listener is set on the fragment's whole root view, not on a single child.
        ClickUtils.setOnClickListener(view, SurfaceClickListener(meetingViewModel))

        // Camera off shows the avatar; otherwise the video view is bound once per user
        meetingViewModel.getUiHelper().screenUserData
            .observe(viewLifecycleOwner, androidx.lifecycle.Observer<ScreenUserData> {
                // The uid is stored before the camera branch, so it is tracked even while only the
                // avatar shows.
                currentUid = it.uid

                when {
                    // Camera off closes the container and clears its tag. Because the tag no
                    // longer matches, a later camera-on update for the same uid binds the video
                    // again.
                    it.cameraStatus == 0 -> {
                        requireView().findViewById<VideoViewContainer>(
                            R.id.meeting_fra_live_portrait_surface_vvc
                        ).close()

                        requireView().findViewById<VideoViewContainer>(
                            R.id.meeting_fra_live_portrait_surface_vvc
                        ).tag = null

                        requireView().findViewById<ImageView>(R.id.meeting_fra_live_portrait_surface_avatar).visibility =
                            View.VISIBLE

                        // The avatar is loaded from the photo URL for userId, not uid, with a
                        // placeholder mipmap.
                        ImageLoader.load(
                            context,
                            meetingViewModel.getPhotoUrl(it.userId),
                            R.mipmap.meeting_rect_avatar,
                            requireView().findViewById(R.id.meeting_fra_live_portrait_surface_avatar)
                        )
                    }
                    else -> {
                        requireView().findViewById<ImageView>(R.id.meeting_fra_live_portrait_surface_avatar).visibility =
                            View.GONE

                        // The video is bound only when the tag differs from the incoming uid. For
                        // example, with "a" bound, another camera-on update for "a" does nothing.
                        // An update for "b" closes the container, tags it "b" and binds "b".
                        if (requireView().findViewById<VideoViewContainer>(
                                R.id.meeting_fra_live_portrait_surface_vvc
                            ).tag != it.uid
                        ) {

                            requireView().findViewById<VideoViewContainer>(
                                R.id.meeting_fra_live_portrait_surface_vvc
                            )
                                .close()

                            requireView().findViewById<VideoViewContainer>(
                                R.id.meeting_fra_live_portrait_surface_vvc
                            )
                                .tag = it.uid

                            // The surface from ensureSurfaceView(false) is bound with the user's
                            // role and current online state.
                            MeetingLifeCycleHelper.getInstance().getRtcEngine().bind(
                                requireView().findViewById<VideoViewContainer>(
                                    R.id.meeting_fra_live_portrait_surface_vvc
                                ).ensureSurfaceView(false),
                                it.uid,
                                meetingViewModel.getUserRole(it.uid),
                                MeetingLifeCycleHelper.getInstance().isUserOnline(it.uid)
                            )
                        }
                    }
                }
            })

        meetingViewModel.getUiHelper().speakerVolumeLiveData
            .observe(viewLifecycleOwner, object : ThreadMutableLiveData.Observer<Pair<String, Int>> {
                override fun onChanged(value: Pair<String, Int>) {
                    // The volume is applied only when the event's user is online and is the one on
                    // screen; events for all other users are ignored.
                    if (MeetingLifeCycleHelper.getInstance().isUserOnline(value.first)
                        && TextUtils.equals(currentUid, value.first)
                    ) {

                        MeetingLifeCycleHelper.getInstance().getRtcEngine()
                            .setVolume(currentUid, value.second)
                    }
                }
            })

        // The debug text view is visible only while debugData is true.
        meetingViewModel.getUiHelper().debugData
            .observe(viewLifecycleOwner, object : ThreadMutableLiveData.Observer<Boolean> {
                override fun onChanged(value: Boolean) {
                    requireView().findViewById<TextView>(R.id.meeting_fra_live_portrait_surface_debug).apply {
                        visibility = if (value) View.VISIBLE else View.GONE
                    }
                }
            })

        meetingViewModel.getUiHelper().videoStatsData
            .observe(viewLifecycleOwner, object : ThreadMutableLiveData.Observer<Map<String, MeetingUserInfo>> {
                override fun onChanged(value: Map<String, MeetingUserInfo>) {
                    requireView().findViewById<TextView>(R.id.meeting_fra_live_portrait_surface_debug).apply {
                        // Stats change the text only while the debug view is visible. The map is
                        // keyed by resolveUid(currentUid), and a missing entry leaves the previous
                        // text in place.
                        if (visibility == View.VISIBLE) {
                            val info =
                                value.get(MeetingLifeCycleHelper.getInstance().resolveUid(currentUid))
                            if (null != info) {
                                text = info.getDebugText()
                            }
                        }
                    }
                }
            })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments; all its state comes from the view model's
         * observers.
         */
        fun createInstance(): LivePortraitSurfaceFragment {
            return LivePortraitSurfaceFragment()
        }
    }
}
