/*
 * Hosts two child fragment slots for portrait live mode and changes their content from state held
 * by the meeting view model's uiHelper. Once the view exists, share selections fill the bottom
 * slot with a file share, screen share or surface fragment. The loading flag fills the top slot
 * with an establish or control fragment. Both slots are filled by replace transactions on the
 * child fragment manager, so each new value removes the fragment that slot held before.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.common.ShareSelection
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment
import com.zennoria.meeting.app.ui.share.screen.ShareScreenFragment

class LivePortraitContainerFragment : Fragment() {

    companion object {

        fun newInstance(): LivePortraitContainerFragment {
            return LivePortraitContainerFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater
            .inflate(R.layout.meeting_fra_live_portrait_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Observers are registered after onCreateView has inflated the layout that holds both slot
     * containers, so the replace calls always target views that exist.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        val viewModel = MeetingViewModel.obtain(activity)


        val component = viewModel.uiHelper

        component.shareSelectionData.observeNonNull(this, object : ThreadMutableLiveData.Observer<ShareSelection> {
            override fun onChanged(shareSelection: ShareSelection) {
                // Selections whose isPortrait is false leave the bottom slot unchanged.
                if (shareSelection.isPortrait) {
                    // File is checked before screen, so a selection flagged as both shows the file
                    // fragment. A selection flagged as neither shows the surface fragment.
                    val fragment = when {
                        shareSelection.isFile -> {
                            ShareFileFragment.newInstance(
                                shareSelection.fileModel, shareSelection.index,
                                shareSelection.isPortrait
                            )
                        }
                        shareSelection.isScreen -> {
                            ShareScreenFragment.newInstance(
                                shareSelection.screenModel,
                                shareSelection.isPortrait
                            )
                        }
                        else -> {
                            LivePortraitSurfaceFragment.createInstance()
                        }
                    }
                    showBottomFragment(fragment)
                }
            }
        })

        component.createLoadingData.observeNonNull(this, object :
            ThreadMutableLiveData.Observer<Boolean> {
            override fun onChanged(established: Boolean) {
                Logger.d("LivePortraitContainerFragment", ": liveEstablishLiveData")
                // True shows the establish fragment and false shows the control fragment, and each
                // change replaces what the top slot held.
                if (established) {
                    showTopFragment(LivePortraitEstablishFragment.createInstance())
                } else {
                    showTopFragment(LivePortraitControlFragment.createFragment())
                }
            }
        })
    }

    private fun showTopFragment(fragment: Fragment) {
        // childFragmentManager is this fragment's own child manager, so the inner fragments are
        // saved, restored and removed together with this container.
        val manager = childFragmentManager
        if (manager != null) {
            val transaction =
                manager.beginTransaction()
            val target =
                transaction?.replace(
                    R.id.meeting_fra_live_portrait_top_ly,
                    fragment
                )
            // commitAllowingStateLoss does not throw once the state has been saved, but a change
            // committed then may be lost when the fragment is restored.
            target?.commitAllowingStateLoss()
        }
    }

    /**
     * Same steps as showTopFragment, aimed at the bottom container.
     */
    private fun showBottomFragment(fragment: Fragment) {
        val manager = childFragmentManager
        if (manager != null) {
            val transaction =
                manager.beginTransaction()
            val target =
                transaction?.replace(
                    R.id.meeting_fra_live_portrait_bottom_ly,
                    fragment
                )
            target?.commitAllowingStateLoss()
        }
    }
}
