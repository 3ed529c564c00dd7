/*
 * Binds each selected person to an item_bottom_selected row by loading their photo thumbnail into
 * the avatar image. Rows show no text, and item clicks are wired by BottomSelectedLayout rather
 * than here.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 底部已选人员Adapter
 *
 */

public class BottomSelectedAdapter extends CommonAdapter<PersonDetail> {

    public BottomSelectedAdapter(Context context, List<PersonDetail> items) {
        super(context, R.layout.item_bottom_selected, items);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail item, int position) {
        // The view found by id is cast to ImageView, so the avatar id in the item layout must be
        // an ImageView.
        ImageLoader.displayImage(getContext(), ImageLoader.getThumbnailUrl(item.photoUrl, 180), (ImageView) holder.getView(R.id.item_bottom_selected_avatar));
    }
}
