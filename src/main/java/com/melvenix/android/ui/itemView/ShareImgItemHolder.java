/*
 * Binds one cell of a three-column grid of shared files. Image files load a remote thumbnail,
 * other files show a type icon, and a check box appears in select mode. Clicks on the image or the
 * box report the bound index to the listener. After that, the box is resynced from the item's
 * checked state.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.model.ShareFileListItem;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.List;

public class ShareImgItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private int mImgWidth;
    private Activity mActivity;

    public ImageView itemImage;
    public CheckBox mCheckBox;
    private int mPos;
    private ShareFileListItem fileItem;
    private ItemClickListener clickListener;

    public ShareImgItemHolder(Activity act, ViewGroup viewGroup, ItemClickListener clicklistener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.atto_multi_image_grid_layout, viewGroup, false));
        this.clickListener = clicklistener;
        this.mActivity = act;
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        // Integer division, so a 1080-pixel-wide screen gives 360-pixel square cells.
        mImgWidth = displayMetrics.widthPixels / 3;
    }

    @Override
    public void findViews(View view) {
        itemImage = (ImageView) view.findViewById(R.id.item_image);
        mCheckBox = (CheckBox) view.findViewById(R.id.item_check);
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        // Applied before the type check, so every cell keeps the square size.
        itemImage.setLayoutParams(new RelativeLayout.LayoutParams(mImgWidth, mImgWidth));
        mPos = index;
        ListItem listItem = list.get(index);
        if (!(listItem instanceof ShareFileListItem))
            return;
        fileItem=(ShareFileListItem)listItem;
        KdFileInfo fileInfo=fileItem.getFileInfo();
        // Folders skip this whole block, so no image, check box state or click listener is set for
        // them here.
        if(!fileInfo.isFolder()){
            boolean isEncrypted = fileInfo.isEncrypted();
            String ext = fileInfo.getFileExt();
            boolean isSmartDoc = fileInfo.isSmartDoc();
            boolean isDirectory = false;

            // The directory flag is fixed to false, so only the extension, encryption and
            // smart-document flag pick the icon.
            int typeImageId = ImageUitls.getFileTypeIcon(ext, isDirectory, isEncrypted, isSmartDoc);
            // Thumbnails fill the square by cropping. Static icons keep the image view's current
            // scale type, since none is set in that branch.
            if (typeImageId == R.drawable.v10_file_icon_image) {
                itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String url = YzjRemoteUrlAssembler.assembleUrl(fileInfo.getFileId(), YzjRemoteUrlAssembler.DownloadType.W280, "xuntong");
                ImageLoader.displayImage(mActivity, url, itemImage, R.color.img_load_bg, false);
            } else {
                itemImage.setImageResource(typeImageId);
            }
            if (fileItem.isSelectMode()) {
                mCheckBox.setVisibility(View.VISIBLE);
                mCheckBox.setChecked(fileItem.isChecked());
            } else
                mCheckBox.setVisibility(View.GONE);


            itemImage.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (null != clickListener) {
            clickListener.onItemClick(view, mPos);
        }
        // The check box toggles itself when clicked. Resetting it from fileItem afterwards makes
        // the model, as the listener left it, decide the final state.
        if(mCheckBox.getVisibility()==View.VISIBLE)
           mCheckBox.setChecked(fileItem.isChecked());
    }


}
