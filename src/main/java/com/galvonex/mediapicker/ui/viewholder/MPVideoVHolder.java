/*
 * Holder for one video cell in the picker grid, laid out like the image cell but with a duration
 * label. Binding writes the duration as minutes and seconds, then loads a thumbnail through a file
 * Uri built from the item's path. Taps on the cell and on the select area reach the listener as an
 * item click and a check. In both cases the item is read from the item view's tag.
 */
package com.galvonex.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvenix.android.image.ImageLoader;
import com.galvonex.mediapicker.ResourceIds.DrawableIds;
import com.galvonex.mediapicker.ResourceIds.ViewIds;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.callback.MediaClickListener;
import com.galvonex.utils.FileUriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MPVideoVHolder extends BaseMpVHolder {
    public View rootLayout;
    public ImageView imageView;
    public ImageView checkIcon;
    public View selectLayout;
    public TextView durationText;
    public TextView checkText;
    private MediaClickListener itemListener;

    public MPVideoVHolder(@NonNull View itemView, MediaClickListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;

        imageView = itemView.findViewById(ViewIds.ivPic);
        checkIcon = itemView.findViewById(ViewIds.ivCheck);
        rootLayout = itemView.findViewById(ViewIds.rootLayout);
        selectLayout = itemView.findViewById(ViewIds.rlSelect);
        checkText = itemView.findViewById(ViewIds.tvCheck);
        durationText = itemView.findViewById(ViewIds.tvDuration);
        selectLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    @Override
    void bindData(Object data) {
        loadVideo((BMediaFile) data);
    }

    /**
     * 设置子View尺寸
     */
    @Override
    public void setItemSize(int[] mViewSize) {
        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        layoutParams.width = mViewSize[0];
        layoutParams.height = mViewSize[1];
        rootLayout.setLayoutParams(layoutParams);
    }

    void loadVideo(BMediaFile data){
        // The mm:ss pattern has no hour field, so only minutes and seconds appear. If the duration
        // maps to 95 seconds, the label reads 01:35.
        durationText.setText(com.galvonex.common.util.DateUtils.formatTime(data.getDuration(),
                new SimpleDateFormat("mm:ss", Locale.CHINA)));
        String path = data.getPath();
        // Videos load through a Uri from FileUriUtils rather than a path string, but they use the
        // same two default drawables as the image cell.
        ImageLoader.loadUriImage(itemView.getContext(), FileUriUtils.fromFile(new File(path)),
                imageView, DrawableIds.image_default_pic,
                DrawableIds.dm_img_forpic_default_mp);
    }

    @Override
    public void updateCheckState(boolean isNeedFullCheck, boolean checked, int order) {
        // This uses the same two modes as the image cell: the icon alone in full-check mode, and
        // otherwise the order number on a checked or unchecked background.
        if(isNeedFullCheck){
            checkText.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            checkIcon.setImageResource(checked ?
                    DrawableIds.common_select_check : DrawableIds.common_select_uncheck);
        }else {
            if(checked) {
                //选中
                checkText.setText(String.valueOf(order));
                checkText.setBackgroundResource(DrawableIds.bg_theme_galley_checked_mp);
                checkIcon.setImageResource(DrawableIds.common_select_check);
            }else{
                checkText.setText("");
                checkText.setBackgroundResource(DrawableIds.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(DrawableIds.common_select_uncheck);
            }
        }
    }


    @Override
    public void onClick(View v) {
        if(itemListener != null) {
            // Because the item comes from the tag on the item view, a missing tag sends null to
            // the listener.
            BMediaFile item = (BMediaFile) itemView.getTag(ViewIds.tag_media_item_data);
            if (v == rootLayout) {
                itemListener.onItemClick(item, getAdapterPosition(), v);
            } else if (v == selectLayout) {
                // The holder is passed along so the listener can reach its check views.
                itemListener.onItemCheck(item, getAdapterPosition(), v, this);
            }
        }
    }
}
