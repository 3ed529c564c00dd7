/*
 * Shows a bottom sheet of actions for one selected video source, identified by an identifier and a
 * source type that are stored in the fragment arguments. The sheet offers a master switch and a
 * cancel button, plus a disconnect action for sources that do not belong to the stream's creator.
 * onCreateDialog builds the sheet and keeps its BottomSheetBehavior, and onStart then expands it
 * fully. Both actions go through the shared live view model and close the sheet without saving
 * state.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ClickUtils;

public class MicSelectedDialogFragment extends BottomSheetDialogFragment {

    private View rootView;
    private BottomSheetBehavior behavior;
    private ILiveViewModel viewModel;
    public static final String TAG = MicSelectedDialogFragment.class.getSimpleName();

    /**
     * Only the identifier and the source type are kept from the render parameters. Storing them as
     * arguments lets a recreated fragment read them back.
     */
    public static MicSelectedDialogFragment newInstance(VideoRenderParams renderParams) {
        Bundle args = new Bundle();
        args.putString("IDENTIFIER", renderParams.getIdentifier());
        args.putInt("SRC_TYPE", renderParams.getSrcType());
        MicSelectedDialogFragment fragment = new MicSelectedDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView() {
        viewModel=LiveViewModelImpl.get(getActivity());
        final String identifier = getArguments().getString("IDENTIFIER");
        final int srcType = getArguments().getInt("SRC_TYPE");
        ClickUtils.bindClickById(rootView, LiveResource.LiveResId.meeting_live_dialog_select_mic_cut, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                TraceWriters.getCreatorWriter().write("MeetingLive_SwitchMaster");
                viewModel.updateMaster(identifier, srcType);
                // dismissAllowingStateLoss lets the sheet close even if the fragment's state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });

        // The creator's own source cannot be disconnected here, so its divider and disconnect
        // button are hidden and no handler is bound.
        if (viewModel.isCreator(identifier)) {
            rootView.findViewById(LiveResource.LiveResId.meeting_live_dialog_select_mic_divider).setVisibility(View.GONE);
            rootView.findViewById(LiveResource.LiveResId.meeting_live_dialog_select_mic_disconnect).setVisibility(View.GONE);
        } else {
            ClickUtils.bindClickById(rootView, LiveResource.LiveResId.meeting_live_dialog_select_mic_disconnect, new ClickUtils.ClickListener() {
                @Override
                public void onClick() {
                    TraceWriters.getCreatorWriter().write("MeetingLive_ClaimDisconnect_Widget");
                    viewModel.disconnect(identifier, srcType);
                    dismissAllowingStateLoss();
                }
            });
        }

        ClickUtils.bindClickById(rootView, LiveResource.LiveResId.meeting_live_dialog_select_mic_cancel, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                dismiss();
            }
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // initView needs rootView, so it must be called after this inflation.
        rootView = View.inflate(getContext(), LiveResource.LiveLayout.meeting_live_dialog_select_mic, null);
        dialog.setContentView(rootView);
        initView();

        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The sheet container only becomes rootView's parent after setContentView, so the behavior
        // lookup has to come after that call.
        behavior = BottomSheetBehavior.from((View) rootView.getParent());

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);
            }
        });
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens the sheet fully instead of at a peek height. behavior was already set in
        // onCreateDialog, which runs before onStart.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
