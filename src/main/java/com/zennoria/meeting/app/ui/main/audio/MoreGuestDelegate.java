/*
 * Item delegate for the "more" stub row of the audio grid. A tap on the row's text view is
 * forwarded to the OnMoreClickListener given at construction.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class MoreGuestDelegate implements ItemViewDelegate {

    private OnMoreClickListener listener;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public MoreGuestDelegate(OnMoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * One click listener is shared by every bound row. It calls listener directly, so the listener
     * passed to the constructor must be non-null by the time of any tap.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            listener.onMoreClick();
        }
    };

    @Override
    public int getItemLayoutId() {
        return R.layout.meeting_item_audio_more_guest;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast assumes every adapter item is an AudioAdapterModel.
        return isMoreItem((AudioAdapterModel) item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindMoreItem(holder, (AudioAdapterModel) o, position);
    }

    public void bindMoreItem(ViewHolder holder, AudioAdapterModel model, int position) {
        // Rebinding replaces the view's listener rather than adding one, so recycled holders never
        // stack handlers.
        holder.setOnClickListener(R.id.meeting_item_audio_more_tv, onClickListener);
    }

    public boolean isMoreItem(AudioAdapterModel item, int position) {
        return item instanceof AudioStubModel && ((AudioStubModel) item).isMore();
    }
}
