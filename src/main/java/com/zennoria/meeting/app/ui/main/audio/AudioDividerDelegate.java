/*
 * Item delegate that draws the divider stub row of the audio grid. It pads the divider image on
 * both sides by a margin that is computed once, from the screen size, when the delegate is
 * constructed.
 */
package com.zennoria.meeting.app.ui.main.audio;

import android.widget.ImageView;

import com.melvenix.android.util.ScreenUtils;
import com.galvonex.context.AppContextHolder;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel;
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel;

public class AudioDividerDelegate implements ItemViewDelegate {

    private int margin;

    public AudioDividerDelegate() {
        // The smaller screen side is used so the margin is the same in portrait and landscape. The
        // width minus meeting_dp_16 on each side, the grid's side padding, is split into 4
        // columns, like the fragment's grid. Half of what is left of one column after
        // meeting_dp_54 becomes each side's padding. For example, at 1080 px with dimensions of 48
        // px and 162 px: (1080 − 96) / 4 − 162 = 84, so the margin is 42.
        int minWidth = Math.min(ScreenUtils.getDisplayMetrics2().widthPixels,
                ScreenUtils.getDisplayMetrics2().heightPixels);
        float totalWidth = minWidth - 2 * AppContextHolder.getApplication()
                .getResources()
                .getDimension(R.dimen.meeting_dp_16);
        float itemWidth = totalWidth / 4f
                - AppContextHolder.getApplication().getResources().getDimension(R.dimen.meeting_dp_54);
        margin = (int) (itemWidth / 2f);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.meeting_item_audio_divider;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast assumes every adapter item is an AudioAdapterModel.
        return isDividerItem((AudioAdapterModel) item, position);
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        bindDividerItem(holder, (AudioAdapterModel) o, position);
    }

    public void bindDividerItem(ViewHolder holder, AudioAdapterModel model, int position) {
        ImageView ivDivider = holder.getView(R.id.meeting_item_audio_divider_iv);
        ivDivider.setPadding(margin, 0, margin, 0);
    }

    public boolean isDividerItem(AudioAdapterModel item, int position) {
        return item instanceof AudioStubModel && ((AudioStubModel) item).isDivider();
    }
}
