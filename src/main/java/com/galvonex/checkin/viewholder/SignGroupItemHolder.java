package com.galvonex.checkin.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.client.R;

import java.util.List;

/**
 * Row of a group of check-in points in a RecyclerViewAdapter list (view type 5): a tap reports the row's index to
 * the listener. No list of this tree holds rows of this type yet, so the row has no content to
 * bind beyond its click.
 */
public class SignGroupItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private final ItemClickListener clickListener;
    private View row;
    private int mPos;

    public SignGroupItemHolder(ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_xtshare_file_item, parent, false));
        this.clickListener = clickListener;
    }

    @Override
    public void findViews(View view) {
        row = view.findViewById(R.id.common_list_item);
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        mPos = index;
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, mPos);
        }
    }
}
