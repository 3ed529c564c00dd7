/*
 * Binds one chat attachment cell in a three-column grid. Each cell is a square a third of the
 * screen wide and shows either a remote thumbnail for image files or a file-type icon, plus an
 * optional check mark. The constructor fixes the cell size, findViews looks up the two image
 * views, and bindData fills them from a ChatImgListItem. bindData also records the row index that
 * later clicks report through the ItemClickListener.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.model.ChatImgListItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ChatImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private int mImgWidth;
    private Activity mActivity;

    public ImageView itemImage;
    private ImageView checkView;
    private int mPos;
    private ItemClickListener clickListener;

    public ChatImgItemHolder(Activity act, ViewGroup viewGroup, ItemClickListener clicklistener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multi_img_choose_item, viewGroup, false));
        this.clickListener = clicklistener;
        this.mActivity = act;
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // Integer division rounds down, so on a 1080-pixel-wide screen each cell is 360 by 360
        // pixels.
        mImgWidth = displayMetrics.widthPixels / 3;
    }

    @Override
    public void findViews(View view) {
        itemImage = (ImageView) view.findViewById(R.id.item_image);
        checkView = (ImageView) view.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        // The size is applied on every bind, before the type check, so even a row that is not a
        // ChatImgListItem keeps the square cell size.
        itemImage.setLayoutParams(new RelativeLayout.LayoutParams(mImgWidth, mImgWidth));
        // Stored before the type check, so onClick always reports the index bound last.
        mPos = index;
        ListItem listItem = list.get(index);
        if (!(listItem instanceof ChatImgListItem))
            return;
        ChatImgListItem itemChatFile = (ChatImgListItem) listItem;

        {
            KdFileInfo fileInfo = itemChatFile.getFileInfo();
            boolean isEncrypted = fileInfo.isEncrypted();
            String ext = fileInfo.getFileExt();
            boolean isSmartDoc = fileInfo.isSmartDoc();
            boolean isDirectory = false;

            // The directory flag is fixed to false here, so only the extension, encryption and
            // smart-document flag choose the icon.
            int typeImageId = ImageUitls.getFileTypeIcon(ext, isDirectory, isEncrypted, isSmartDoc);
            // Only files whose icon resolves to the image icon load a remote 280-wide thumbnail,
            // cropped to fill the square. All others show their static type icon centred without
            // upscaling.
            if (typeImageId == R.drawable.v10_file_icon_image) {
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = YzjRemoteUrlAssembler.assembleUrl(fileInfo.getFileId(), YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");
                ImageLoader.displayImage(mActivity, url, itemImage, R.color.img_load_bg, false);
            } else {
                itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                itemImage.setImageResource(typeImageId);
            }
            // Non-checkable items hide the check view entirely, so it takes no space in the cell.
            if (itemChatFile.isCheckable()) {
                checkView.setVisibility(View.VISIBLE);
                if (itemChatFile.isSelected()) {
                    checkView.setImageResource(R.drawable.img_select_check);
                } else {
                    checkView.setImageResource(R.drawable.gallery_image_select_uncheck);
                }
            } else
                checkView.setVisibility(View.GONE);
            bindClickListeners();
        }
    }

    private void bindClickListeners() {
        itemImage.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    /**
     * Both the image and the check view route here, so the listener can only tell them apart by
     * the view it receives.
     */
    @Override
    public void onClick(View view) {
        if (null != clickListener) {
            clickListener.onItemClick(view, mPos);
        }
    }


}
