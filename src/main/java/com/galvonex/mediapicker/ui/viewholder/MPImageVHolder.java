/*
 * Holder for one image cell in the picker grid. Binding loads the file at the item's path and uses
 * the GIF loader only when the MIME type is exactly image/gif. updateCheckState redraws the
 * selection badge in one of two styles. Clicks are routed by view: a tap on the whole cell becomes
 * an item click and a tap on the select area becomes a check. Both pass the media item read from
 * the item view's tag, so the binding side must have set that tag.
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

import java.util.HashMap;

public class MPImageVHolder extends BaseMpVHolder {
    public View rootLayout;
    public ImageView imageView;
    public ImageView checkIcon;
    public View selectLayout;
    public TextView checkText;
    private MediaClickListener itemListener;
    private HashMap<String, String> extras;

    public MPImageVHolder(@NonNull View itemView, MediaClickListener itemListener) {
        super(itemView);
        this.itemListener = itemListener;

        imageView = itemView.findViewById(ViewIds.ivPic);
        checkIcon = itemView.findViewById(ViewIds.ivCheck);
        rootLayout = itemView.findViewById(ViewIds.rootLayout);
        selectLayout = itemView.findViewById(ViewIds.rlSelect);
        checkText = itemView.findViewById(ViewIds.tvCheck);
        rootLayout.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
    }

    @Override
    void bindData(Object data) {
        loadImage((BMediaFile) data);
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

    void loadImage(BMediaFile data){
        String path = data.getPath();
        // The comparison is case-sensitive and accepts null, so a null or upper-case MIME type
        // goes to the still-image loader.
        if("image/gif".equals(data.getMime())) {
            ImageLoader.loadGifImage(itemView.getContext(), false, path, imageView, DrawableIds.image_default_pic);
        }else {
            ImageLoader.loadImage(itemView.getContext(), path, imageView,
                    DrawableIds.image_default_pic, DrawableIds.dm_img_forpic_default_mp);
        }
    }

    @Override
    public void updateCheckState(boolean isNeedFullCheck, boolean checked, int order) {
        // Full-check mode hides the order text and shows only the icon. Otherwise the text shows
        // the order number as given, so order 3 shows 3 on the checked background.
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
                // The text is cleared on uncheck because a recycled holder could still show the
                // order of the item it displayed before.
                checkText.setText("");
                checkText.setBackgroundResource(DrawableIds.bg_gallery_item_uncheck_mp);
                checkIcon.setImageResource(DrawableIds.common_select_uncheck);
            }
        }
    }


    @Override
    public void setExtras(HashMap extras) {
        super.setExtras(extras);
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        if(itemListener != null) {
            // The tag is read when the click happens rather than stored, so it reflects whatever
            // item is bound now, and it is null if no tag was set.
            BMediaFile item = (BMediaFile) itemView.getTag(ViewIds.tag_media_item_data);
            if (v == rootLayout) {
                itemListener.onItemClick(item, getAdapterPosition(), v);
            } else if (v == selectLayout) {
                // This holder is passed along as well, which gives the listener access to its
                // views and to updateCheckState.
                itemListener.onItemCheck(item, getAdapterPosition(), v, this);
            }
        }
    }
}
