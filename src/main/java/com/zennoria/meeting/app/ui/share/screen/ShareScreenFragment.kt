/*
 * Hosts one shared screen the same way the file fragment does. newInstance stores the screen model
 * and orientation as arguments. onViewCreated turns them, with the meeting view model and the
 * view, into a ShareScreenPanel. The panel exists only if the bundle holds a ShareScreenModel, and
 * it is released when the view is destroyed.
 */
package com.zennoria.meeting.app.ui.share.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.ShareScreenModel
import com.zennoria.meeting.app.ui.MeetingViewModel

/**
 * 共享屏幕
 */
class ShareScreenFragment : Fragment() {

    /**
     * Holds a ShareScreenPanel despite its name; it stays null when no valid model is found.
     */
    private var presenter: ShareScreenPanel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R2.Layout2.meeting_fra_share_screen, container, false)
    }

    override fun onDestroyView() {
        // Released before super; a new panel is made on the next onViewCreated.
        presenter?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            if (bundle.getSerializable("MODEL") is ShareScreenModel) {
                (bundle.getSerializable("MODEL") as? ShareScreenModel)?.also { shareScreen ->
                    val isPortrait = bundle.getBoolean("PORTRAIT", true)
                    presenter = ShareScreenPanel(
                        MeetingViewModel.obtain(activity),
                        this@ShareScreenFragment,
                        view, isPortrait, shareScreen
                    )
                    // Called once, immediately after construction.
                    presenter?.initViews()
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(shareScreen: ShareScreenModel, isPortrait: Boolean) =
            ShareScreenFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("MODEL", shareScreen)
                    putBoolean("PORTRAIT", isPortrait)
                }
            }
    }
}
