/*
 * Binds each PPT page thumbnail URL to a list row that shows its 1-based page number and an image
 * loaded asynchronously, and highlights the row whose position equals currentPosition.
 * setCurrentPosition stores the selection and rebinds every row. A row click reports its position
 * to the registered OnPicClickListener. A failed load leaves a marker in the ImageView's tag, and
 * the click handler checks that marker to retry the load.
 */
package com.galvonex.meeting.audio.ui.sharePPT;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageLoadingListener;
import com.melvenix.android.image.ImageLoader;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PPTPicAdapter extends com.galvonex.common.ui.adapter.recyclerview.CommonAdapter<String> {
    private OnPicClickListener onPicClickListener;
    /**
     * Highlighted row index; as an int field it starts at 0, so the first page is highlighted
     * until setCurrentPosition is called.
     */
    private int currentPosition;

    public PPTPicAdapter(Context context, List<String> datas) {
        super(context, com.galvonex.meeting.audio.AudioMeetingConstants.LayoutResources.meeting_ppt_pic_item, datas);
    }

    @Override
    protected void convert(final ViewHolder holder, final String url,final int position) {
        int id = position == currentPosition?
                com.galvonex.meeting.audio.AudioMeetingConstants.IdResources.ll_ppt_pic_bg: com.galvonex.meeting.audio.AudioMeetingConstants.IdResources.ll_ppt_pic_bg;
        // The selected row gets the shape_ppt_pic_bg drawable and every other row a transparent
        // background, so rebinding after a selection change also clears the old highlight.
        int bg = position == currentPosition?
                com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources.shape_ppt_pic_bg:com.galvonex.meeting.audio.AudioMeetingConstants.ColorResources.transparent;
        holder.setBackgroundRes(id,bg);
        // Displayed numbers are 1-based: position 0 shows "1".
        holder.setText(com.galvonex.meeting.audio.AudioMeetingConstants.IdResources.tv_ppt_index,(position+1)+"");
        ImageView imageView = (ImageView) holder.getView(com.galvonex.meeting.audio.AudioMeetingConstants.IdResources.iv_ppt_pic);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.display(com.galvonex.context.AppContextHolder.getApplication(), url, imageView, com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources.ppt_small_download, com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources.ppt_small_reload, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view) {
                // The tag marks this view so the click handler knows the thumbnail needs another
                // load attempt.
                imageView.setTag("onLoadingFailed");
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }
        });
        holder.setOnClickListener(com.galvonex.meeting.audio.AudioMeetingConstants.IdResources.ll_ppt_pic_bg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first; the retry below runs whether or not a listener is
                // set.
                if (onPicClickListener != null) {
                    onPicClickListener.onPicClick(position);
                }
                // A failed thumbnail is loaded again on click
                if ("onLoadingFailed".equals(imageView.getTag())) {
                    // Clearing the marker before reloading means a retry that fails again sets it
                    // anew, while a success leaves it null so later clicks do not reload.
                    imageView.setTag(null);
                    ImageLoader.display(com.galvonex.context.AppContextHolder.getApplication(), url, imageView,
                            com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources.ppt_download, com.galvonex.meeting.audio.AudioMeetingConstants.DrawableResources.ppt_reload, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view) {
                            imageView.setTag("onLoadingFailed");
                        }
                    });
                }
            }
        });
    }

    public void setOnPicClickListener(OnPicClickListener onPicClickListener) {
        this.onPicClickListener = onPicClickListener;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
        // Rebinding all rows is what moves the highlight, since convert reads currentPosition on
        // each bind.
        notifyDataSetChanged();
    }

    public interface OnPicClickListener {
        void onPicClick(int position);
    }
}
