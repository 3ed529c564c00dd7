/*
 * Item delegate that shows a fixed layout for the stub row flagged by isNoConMike; nothing is
 * bound per item.
 */
package com.zennoria.meeting.app.ui.main.audio;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class NoConMikeDelegate implements ItemViewDelegate {

    public NoConMikeDelegate() {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.meeting_item_audio_no_con_mike;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast assumes every adapter item is an AudioAdapterModel.
        return isNoConMikeItem((AudioAdapterModel) item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindNoConMikeItem(holder, (AudioAdapterModel) o, position);
    }

    /**
     * Binds nothing, so the row always shows its layout exactly as inflated.
     */
    public void bindNoConMikeItem(ViewHolder holder, AudioAdapterModel model, int position) {

    }

    public boolean isNoConMikeItem(AudioAdapterModel item, int position) {
        // Returns false for non-stub models and for stubs without the isNoConMike flag.
        return item instanceof AudioStubModel && ((AudioStubModel) item).isNoConMike();
    }
}
