/*
 * Fills a grid of image cells for a status's attachments: one cell per attachment showing its
 * thumbnail, then an add cell, capped at nine cells. getView reuses or creates an ImageView and
 * clears whatever a recycled view held. It then either loads an image or video thumbnail or shows
 * the add icon. The attachment list, the add icon and add-button hiding are set from outside, and
 * the first attachment's type decides whether the add cell stays visible.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

import java.util.ArrayList;

public class AttachmentAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<StatusAttachment> attachments = new ArrayList<StatusAttachment>();
    /**
     * Returned by getItem for the add cell, so no position inside getCount yields null.
     */
    private StatusAttachment placeholderAttachment = new StatusAttachment();
    private int itemSize;
    private int iconId;
    private boolean localFileMode;
    private boolean hideAddButton;

    public AttachmentAdapter(Context ctx) {
        mContext = ctx;
        // A quarter of the screen width in pixels, for example 270 on a display 1080 pixels wide.
        itemSize = mContext.getResources().getDisplayMetrics().widthPixels / 4;
        iconId = R.drawable.message_tip_add;
    }

    /**
     * UNKNOWN for an empty list, so the add cell stays visible when nothing is attached yet.
     */
    private StatusAttachment.AttachmentType getFirstAttachmentType() {
        if (attachments.size() > 0) {
            return attachments.get(0).getType();
        }

        return StatusAttachment.AttachmentType.UNKNOWN;
    }

    public void setHideAddButton(boolean hideAddButton) {
        this.hideAddButton = hideAddButton;
    }

    /**
     * Example: 3 attachments give 4 cells, the last being the add cell; 8 give 9 with the add cell
     * last; 9 or more give exactly 9 cells, none of them the add cell, and attachments past the
     * ninth are not shown.
     */
    @Override
    public int getCount() {
        // 最多9张图片
        return Math.min(9, attachments.size() + 1);
    }

    @Override
    public Object getItem(int position) {
        return attachments.size() > position ? attachments.get(position) : placeholderAttachment;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView iconImage;
        if (convertView == null) {
            iconImage = new ImageView(mContext);
            iconImage.setClickable(true);
            iconImage.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            iconImage = (ImageView) convertView;
        }

        // A recycled view may still carry the previous cell's visibility, bitmap or video
        // background, so all three are reset before the position decides the content. The tag
        // records the position the view now shows.
        iconImage.setVisibility(View.VISIBLE);
        iconImage.setImageBitmap(null);
        iconImage.setBackgroundResource(0);
        iconImage.setTag(position);
        if (position < attachments.size()) {
            //设置缩略图
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            StatusAttachment attachment = attachments.get(position);

            if (attachment.getType() == StatusAttachment.AttachmentType.IMAGE) {
                ImageLoader.loadImageWithListener(mContext, localFileMode ? attachments.get(position).getThumbUrl() : "file://" + attachments.get(position).getThumbUrl(),
                        iconImage, R.drawable.dm_img_forpic_normal, R.drawable.dm_img_forpic_normal, new com.attosoft.imagechoose.compat.ImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                if(loadListener != null) {
                                    loadListener.onComplete();
                                }
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            } else if (attachment.getType() == StatusAttachment.AttachmentType.VIDEO) {
                // On completion, the loaded bitmap is wrapped and set as the view's background.
                // tmpImageView is the final reference the callback needs.
                iconImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                final ImageView tmpImageView = iconImage;
                ImageLoader.loadImageWithListener(mContext, attachments.get(position)
                                .getThumbUrl(), tmpImageView,
                        R.drawable.image_default_pic, R.drawable.image_default_pic, new com.attosoft.imagechoose.compat.ImageLoadingListener() {

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                                tmpImageView.setBackground(bitmapDrawable);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }
                        });
            }
        } else { // 设置添加按钮
            iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iconImage.setImageResource(iconId);
            // When the first attachment is a video, the add cell is hidden but keeps its space.
            // When hideAddButton is set, the cell is removed from layout entirely, and this wins
            // because it is applied last.
            if (getFirstAttachmentType() == StatusAttachment.AttachmentType.VIDEO){
                iconImage.setVisibility(View.INVISIBLE);
            }
            if(hideAddButton) {
                iconImage.setVisibility(View.GONE);
            }
        }

        return iconImage;
    }

    /**
     * Takes effect the next time the add cell is drawn.
     */
    public void setAddIconId(int iconResId) {
        iconId = iconResId;
    }
    
    private LoadCompleteListener loadListener;


    public interface LoadCompleteListener {
        void onComplete();
    }

    /**
     * The list is stored by reference and no change is signalled, so the caller must refresh the
     * view after setting it.
     */
    public void setAttachments(ArrayList<StatusAttachment> attachments) {
        this.attachments = attachments;
    }
}
