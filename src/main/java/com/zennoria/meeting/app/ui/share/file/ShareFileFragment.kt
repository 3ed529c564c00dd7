/*
 * Hosts one shared file on screen. newInstance packs the file model, an index and the orientation
 * into the arguments bundle. onViewCreated reads them back and hands them, with the meeting view
 * model and the inflated view, to a ShareFilePresenter that runs the view logic. A presenter is
 * built only when the bundle holds a ShareFileCtoModel, and it is released in onDestroyView, so
 * its life follows the fragment's view.
 */
package com.zennoria.meeting.app.ui.share.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel

/**
 * 共享文件
 */
class ShareFileFragment : Fragment() {

    /**
     * Stays null when arguments are missing or hold no ShareFileCtoModel; then the layout is shown
     * with nothing bound to it.
     */
    private var presenter: ShareFilePresenter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R2.Layout2.meeting_fra_share_file, container, false)
    }

    override fun onDestroyView() {
        // Released before super while the view still exists; the next onViewCreated builds a fresh
        // presenter.
        presenter?.release()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let { bundle ->
            if (bundle.getSerializable("MODEL") is ShareFileCtoModel) {
                (bundle.getSerializable("MODEL") as? ShareFileCtoModel)?.also { shareFile ->
                    val index = bundle.getInt("INDEX", 0)
                    // Missing keys fall back to index 0 and portrait.
                    val isPortrait = bundle.getBoolean("PORTRAIT", true)
                    presenter =
                        ShareFilePresenter.create(
                            MeetingViewModel.obtain(activity),
                            this@ShareFileFragment,
                            view, isPortrait, shareFile, index
                        )
                    // initViews runs once, right after creation, against the view just inflated.
                    presenter?.initViews()
                }
            }
        }
    }

    companion object Factory {
        fun newInstance(shareFile: ShareFileCtoModel?, index: Int, isPortrait: Boolean) =
            ShareFileFragment().apply {
                arguments = Bundle().apply {
                    // A null shareFile is stored as null, which fails the type check in
                    // onViewCreated, so no presenter is built.
                    putSerializable("MODEL", shareFile)
                    putInt("INDEX", index)
                    putBoolean("PORTRAIT", isPortrait)
                }
            }
    }
}
