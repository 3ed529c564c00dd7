package com.galvonex.meeting.live.busi.ing.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galvonex.meeting.live.busi.ing.helper.LiveShareHelper;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to share the live room that the server offers (link, picture, copied link): one row
 * each; a tap shares that way and closes the dialog.
 */
public class ShareDialogFragment extends DialogFragment {

    public static final String TAG = "ShareDialogFragment";
    private static final String KEY_SHARES = "SHARES";
    /** The request code of a link shared into a chat (LiveViewModelImpl.REQUEST_CODE_SHARE). */
    private static final int REQUEST_CODE_SHARE = 1003;

    public static ShareDialogFragment newInstance(List<LiveShareCtoModel> shares) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_SHARES, new ArrayList<>(shares == null ? new ArrayList<LiveShareCtoModel>() : shares));
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        @SuppressWarnings("unchecked")
        List<LiveShareCtoModel> shares = (List<LiveShareCtoModel>) requireArguments().getSerializable(KEY_SHARES);
        for (final LiveShareCtoModel share : shares) {
            if (!LiveShareHelper.isShareableType(share.getType())) {
                continue;
            }
            TextView row = new TextView(requireContext());
            row.setPadding(padding, padding, padding, padding);
            row.setText(TextUtils.isEmpty(share.getAppName()) ? share.getTitle() : share.getAppName());
            row.setOnClickListener(v -> {
                LiveShareHelper.share(requireActivity(), share, REQUEST_CODE_SHARE);
                dismissAllowingStateLoss();
            });
            list.addView(row);
        }
        return list;
    }
}
