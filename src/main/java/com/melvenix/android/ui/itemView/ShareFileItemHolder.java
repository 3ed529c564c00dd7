/*
 * Binds one row of a shared-file list inside a contact-style list item. Every row shows the name,
 * upload date and time, and owner. Files add a type icon, size and an optional check icon, while
 * folders get a folder icon and a right arrow. bindData also decides the divider's visibility and
 * left indent. onClick forwards the row index to the listener and then refreshes the check icon
 * from the item.
 */
package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.ShareFileListItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.ScreenUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class ShareFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    private Activity mActivity;
    private View dividerView;
    private ContactInfoHolder contactInfoHolder;
    private CommonListItem commonListItem;

    private int mPos;
    /**
     * Public reference to the row view, stored in findViews and used for the whole-row click
     * listener.
     */
    public View itemView;
    private ShareFileListItem fileItem;
    private ItemClickListener clickListener;

    public ShareFileItemHolder(Activity act, ViewGroup viewGroup, ItemClickListener listener) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fag_xtshare_file_item, viewGroup, false));
        clickListener = listener;
        mActivity = act;
    }

    private void bindListeners(){
        itemView.setOnClickListener(this);
        contactInfoHolder.setCheckIconClickListener(this);
    }

    @Override
    public void findViews(View itemView) {
        this.itemView = itemView;
        dividerView=itemView.findViewById(R.id.line_divider);
        commonListItem=(CommonListItem)itemView.findViewById(R.id.common_list_item);
        contactInfoHolder=commonListItem.getContactInfoHolder();
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        mPos = index;
        // Reset first, so a recycled folder row does not leave its arrow showing when the new item
        // fails the type check.
        contactInfoHolder.setRightArrowVisibility(View.GONE);
        ListItem item=list.get(index);
        if(!(item instanceof ShareFileListItem))
            return;
        fileItem=(ShareFileListItem)item;
        KdFileInfo fileInfo=fileItem.getFileInfo();
        contactInfoHolder.setTitle(fileInfo.getFileName());
        // The upload date is stored as a string of epoch milliseconds. A non-numeric or null value
        // makes parseLong throw.
        contactInfoHolder.setSubtitle(DateFormatUtils.formatDate(Long.parseLong(fileInfo.getUploadDate())));
        contactInfoHolder.setTimeVisibility(View.VISIBLE);

        contactInfoHolder.setTimeText(DateFormatUtils.formatTime(Long.parseLong(fileInfo.getUploadDate())));
        // The owner line is hidden rather than left blank when the name is empty.
        if(!StringUtils.isEmpty(fileInfo.getOwnerName())){
            contactInfoHolder.setOwnerText(fileInfo.getOwnerName());
            contactInfoHolder.setOwnerVisibility(View.VISIBLE);
        }else{
            contactInfoHolder.setOwnerVisibility(View.GONE);
        }

        if(!fileInfo.isFolder()){
            // In select mode the divider starts further right, at 108 dp instead of 68 dp.
            if(fileItem.isSelectMode()){
                contactInfoHolder.setCheckIcon(fileItem.getCheckIcon(mActivity));
                contactInfoHolder.setCheckIconVisibility(View.VISIBLE);
                updateDivider(true,true);
            }else{
                contactInfoHolder.setCheckIconVisibility(View.GONE);
                updateDivider(true,false);
            }
            contactInfoHolder.setLeftIcon(ImageUitls.getFileIcon(fileInfo.getFileExt(),false));
            contactInfoHolder.setRightArrowVisibility(View.GONE);
            contactInfoHolder.setFileSizeVisibility(View.VISIBLE);

            contactInfoHolder.setFileSizeText(StringUtils.formatFileSize(String.valueOf(fileInfo.getFileLength())));
        }else{
            contactInfoHolder.setLeftIcon(fileItem.getFolderIcon());
            contactInfoHolder.setRightArrowVisibility(View.VISIBLE);
            contactInfoHolder.setFileSizeVisibility(View.GONE);
            contactInfoHolder.setCheckIconVisibility(View.GONE);
            updateDivider(true,false);
        }

        // The last row hides its divider, overriding whatever the branch above chose.
        if(index==list.size()-1){
            updateDivider(false,false);
        }


        bindListeners();
    }

    /**
     * When show is false the divider is hidden and no layout change is made. Otherwise the left
     * margin becomes 108 dp with indent and 68 dp without it, and the height is reset to the
     * common line thickness.
     */
    public void updateDivider(boolean show,boolean indent){
        if(dividerView==null){
            return;
        }
        dividerView.setVisibility(show?View.VISIBLE:View.GONE);
        if(!show){
            return;
        }

        int left;
        if(indent){
            left=ScreenUtils.dip2px(mActivity,108);
        }else{
            left=ScreenUtils.dip2px(mActivity,68);
        }

        // This cast requires the divider's parent to be a FrameLayout.
        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams)dividerView.getLayoutParams();
        params.setMargins(left,0,0,0);
        params.height=dividerView.getContext().getResources().getDimensionPixelSize(R.dimen.common_bg_frame_line);
        dividerView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        if(null!=clickListener){
            clickListener.onItemClick(view,mPos);
        }
        // Runs after the listener, so the icon shows whatever checked state the listener left on
        // fileItem. Hidden icons, as on folders or outside select mode, are left alone.
        if(contactInfoHolder.getCheckIconVisibility()==View.VISIBLE){

            contactInfoHolder.setCheckIcon(fileItem.getCheckIcon(mActivity));
        }
    }
}
