/*
 * Lists meeting users with a single-choice check mark. Taps move the selection held in
 * selectedPosition and refresh only the affected rows with a payload, so the payload form of
 * bindItem redraws just the icon while the full form also loads name and avatar. The listener
 * learns only whether a selection exists, not which row; callers read that through
 * getSelectedPosition.
 */
package com.zennoria.meeting.app.ui.transfer;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public class TransferHostAdapter extends CommonPayloadsAdapter<MeetingUserStatusModel> {
    /**
     * Adapter position of the checked row, or -1 when none is checked.
     */
    private int selectedPosition = -1;
    private OnSelectionChangeListener selectionListener;

    public TransferHostAdapter(Context context, List<MeetingUserStatusModel> datas) {
        super(context, R.layout.meeting_item_transfer_host, datas);
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Three cases, e.g. with row 2 checked: tapping row 5 checks row 5 and clears row
                // 2 without notifying the listener, and tapping row 2 clears it and reports false.
                // With nothing checked, a tap checks that row and reports true. The listener must
                // be set before the first such tap, as it is called without a null check.
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    // The non-null payload marks the change as partial so the row can be redrawn
                    // through the payload overload.
                    notifyItemChanged(selectedPosition, "");
                    selectionListener.onSelectionChanged(true);
                } else if (selectedPosition != position) {
                    int last = selectedPosition;
                    selectedPosition = position;
                    notifyItemChanged(last, "");
                    notifyItemChanged(selectedPosition, "");
                } else {
                    selectedPosition = -1;
                    notifyItemChanged(position, "");
                    selectionListener.onSelectionChanged(false);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }


    @Override
    protected void bindItem(ViewHolder holder, MeetingUserStatusModel model, int position) {
        bindCheckState(holder, position);

        holder.setText(R.id.meeting_item_transfer_host_name, model.getPersonName());
        ImageLoader.displayImage(getContext(), ImageLoader.getSizedImageUrl(model.getPersonAvatar(), 180),
                (ImageView) holder.getView(R.id.meeting_item_transfer_host_avatar));
    }

    @Override
    protected void bindItem(ViewHolder holder, MeetingUserStatusModel model, int position, List<Object> payloads) {
        bindCheckState(holder, position);
    }

    private void bindCheckState(ViewHolder holder, int position) {
        holder.setImageResource(R.id.meeting_item_transfer_host_check,
                selectedPosition == position
                        ? R.drawable.meeting_vector_transfer_selected
                        : R.drawable.meeting_vector_transfer_select);
    }

    void setOnSelectionChangeListener(OnSelectionChangeListener selectionChangeListener) {
        selectionListener = selectionChangeListener;
    }

    interface OnSelectionChangeListener {
        void onSelectionChanged(boolean hasSelection);
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

}
