/*
 * Shows a dialog, sized to the screen minus fixed margins, that manages the stream's microphone
 * connections. It gets the shared live view model from the activity, fills
 * MicConnectManagerAdapter from the model's connect-people LiveData, and turns row actions into
 * view model calls, most of them logged as trace events first. onCreateDialog must inflate the
 * root view before initView runs, because initView finds every child view in it. Unread connect
 * messages are cleared both when the dialog opens and when it is dismissed, and an invite button
 * hands the current lists to InviteConnectActivity and then closes the dialog.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.KingdeeDialogFragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.DeviceUtils;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.ui.decoration.sticky.StickyDecoration;
import com.galvonex.meeting.common.live.LivePerson;
import com.galvonex.meeting.common.trace.TraceWriters;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveConnectManager;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.utils.ClickUtils;

public class MicConnectManagerDialog extends KingdeeDialogFragment {
    private View rootView;
    LinearLayout emptyView;
    RecyclerView recyclerView;
    private ILiveViewModel viewModel;
    private MicConnectManagerAdapter adapter;

    /**
     * Width is the screen width minus twice the horizontal margin, and height works the same way
     * with the vertical margin. For example, a 1080-pixel-wide screen with a 40-pixel margin gives
     * 1080 - 80 = 1000 pixels.
     */
    private void resizeDialog(Dialog dialog) {
        dialog.getWindow().setLayout(DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels - getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_mic_connect_dialog_horizontal_margin) * 2,
                DeviceUtils.ScreenUtils.getDisplayMetrics2().heightPixels - getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_mic_connect_dialog_vertical_margin) * 2);
    }

    public static MicConnectManagerDialog newInstance() {
        Bundle args = new Bundle();
        MicConnectManagerDialog fragment = new MicConnectManagerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list and the empty view are always set to opposite visibilities, keyed on the adapter's
     * total row count.
     */
    private void refreshEmptyState() {
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void initView() {
        // The view model comes from the activity, so this dialog shares connection state with the
        // rest of the live screen.
        viewModel = LiveViewModelImpl.get(getActivity());
        viewModel.cleanUnReadConnectMsg();
        emptyView = rootView.findViewById(LiveResource.LiveResId.meeting_dialog_mic_manager_empty);
        recyclerView = rootView.findViewById(LiveResource.LiveResId.meeting_dialog_mic_manager_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing the adapter the activity as its context ties resource and image loading to the
        // activity.
        adapter = new MicConnectManagerAdapter(getActivity(), new MicConnectManagerAdapter.MicManagerListener() {
            @Override
            public void agreeRequest(LivePerson person) {
                TraceWriters.getCreatorWriter().write("MeetingLive_AgreeConnect_CnManager");
                viewModel.agreeRequest(person);
            }

            @Override
            public void disconnect(LivePerson person) {
                TraceWriters.getCreatorWriter().write("MeetingLive_ClaimDisconnect_CnManager");
                viewModel.disconnect(person);
            }

            // Unlike the other three actions, ignoring an over person writes no trace event.
            @Override
            public void ignoreOver(LivePerson person) {
                viewModel.ignoreOver(person);
            }

            @Override
            public void ignoreRequest(LivePerson person) {
                TraceWriters.getCreatorWriter().write("MeetingLive_IgnoreConnect_CnManager");
                viewModel.ignoreRequest(person);
            }
        });
        // The same adapter serves as all four divider providers, so divider visibility, margin,
        // color and size follow the current group boundaries.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider) adapter)
                .marginProvider((HorizontalDividerItemDecoration.MarginProvider) adapter)
                .colorProvider((FlexibleDividerDecoration.ColorProvider) adapter)
                .sizeProvider((FlexibleDividerDecoration.SizeProvider) adapter)
                .build());
        // The sticky header takes its titles from the adapter's getHeaderTitle, and the values
        // below only set its style.
        recyclerView.addItemDecoration(StickyDecoration.Builder.init(adapter)
                .setTextSize(getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_sp_12_zt6))
                .setTextColor(ContextCompat.getColor(getContext(), LiveResource.LiveColor.meeting_1d1d1d_ys8))
                .setHeaderHeight(getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_dp_24))
                .setTextPaddingLeft(getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_dp_16))
                .setBackgroundColor(ContextCompat.getColor(getContext(), LiveResource.LiveColor.meeting_01dbca_ys1_20))
                .build()
        );
        recyclerView.setAdapter(adapter);
        // Called before any LiveData update so that the empty view shows at once while the adapter
        // still holds its initial empty lists.
        refreshEmptyState();
        // The observer is tied to this fragment's lifecycle. Each change swaps in all three lists
        // from the connection manager and then rechecks the empty state, because the counts may
        // have fallen to zero.
        viewModel.getLiveDataInstance().getConnectPeopleData().observe(this, new Observer<LiveConnectManager>() {
            @Override
            public void onChanged(LiveConnectManager connectManager) {
                adapter.updateData(connectManager.getConnectedPeople(), connectManager.getRequestingPeople(), connectManager.getLeftPeople());
                refreshEmptyState();
            }
        });
        ClickUtils.bindClickById(rootView, LiveResource.LiveResId.meeting_dialog_mic_manager_invite, new ClickUtils.ClickListener() {
            @Override
            public void onClick() {
                // Reads the maximum video count, connected people, pending invites and audience
                // straight from the view model at tap time, not from the adapter.
                InviteConnectActivity.start(getActivity(),
                        viewModel.getLiveCtoModel().getMaxVideoCount(),
                        viewModel.getConnectPeople().getConnectedPeople(),
                        viewModel.getConnectPeople().getPendingInvites(),
                        viewModel.getAllPeople().getAudience()
                );
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen width and height change with orientation, so the size is computed again from the
        // new display metrics.
        resizeDialog(getDialog());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with no parent because the dialog window receives it as its whole
        // content view.
        rootView = LayoutInflater.from(getActivity()).inflate(LiveResource.LiveLayout.meeting_dialog_mic_manager, null);
        dialog.setContentView(rootView);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run after setContentView, since initView looks up child views in rootView.
        initView();
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears unread connect messages again, which also covers requests that arrived while the
        // dialog was open.
        viewModel.cleanUnReadConnectMsg();
        super.onDismiss(dialog);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Applies the same margin-based size as resizeDialog, here through the window attributes
        // while the dialog is being set up.
        layoutParams.width = DeviceUtils.ScreenUtils.getDisplayMetrics2().widthPixels - getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_mic_connect_dialog_horizontal_margin) * 2;
        layoutParams.height = DeviceUtils.ScreenUtils.getDisplayMetrics2().heightPixels - getResources().getDimensionPixelOffset(LiveResource.LiveDimen.meeting_mic_connect_dialog_vertical_margin) * 2;
        window.setAttributes(layoutParams);
    }
}
