package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.ChatImgListItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * List row of a group file (view type 0): type icon, name, upload date, owner and size, and the
 * row's menu button. The row (R.id.common_list_item), the menu (R.id.right_icon) and the owner
 * (R.id.tv_fileowner) report their clicks with the row's index.
 */
public class ChatFileItemHolder extends BaseRecyclerItemHolder implements View.OnClickListener {

    protected CommonListItem commonListItem;
    protected ContactInfoHolder infoHolder;
    private final ItemClickListener clickListener;
    private int mPos;

    public ChatFileItemHolder(Activity act, ViewGroup parent, ItemClickListener clickListener) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.fag_xtshare_file_item, parent, false));
        this.clickListener = clickListener;
    }

    @Override
    public void findViews(View view) {
        commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
        infoHolder = commonListItem.getContactInfoHolder();
        infoHolder.rightIcon.setId(R.id.right_icon);
        infoHolder.owner.setId(R.id.tv_fileowner);
    }

    @Override
    public void bindData(List<ListItem> list, int index) {
        mPos = index;
        ListItem item = list.get(index);
        if (!(item instanceof ChatImgListItem)) {
            return;
        }
        ChatImgListItem row = (ChatImgListItem) item;
        KdFileInfo file = row.getFileInfo();
        infoHolder.setTitle(file.getFileName());
        infoHolder.setSubtitle(file.getUploadDate());
        infoHolder.setOwnerText(file.getOwnerName());
        infoHolder.setOwnerVisibility(StringUtils.isEmpty(file.getOwnerName()) ? View.GONE : View.VISIBLE);
        bindKind(row, file);
        if (row.isCheckable()) {
            infoHolder.setCheckIcon(row.isSelected() ? R.drawable.img_select_check : R.drawable.gallery_image_select_uncheck);
            infoHolder.setCheckIconVisibility(View.VISIBLE);
        } else {
            infoHolder.setCheckIconVisibility(View.GONE);
        }
        commonListItem.setOnClickListener(this);
        infoHolder.rightIcon.setOnClickListener(this);
        infoHolder.owner.setOnClickListener(this);
    }

    /** A file shows its type icon, its size and the menu button. */
    protected void bindKind(ChatImgListItem row, KdFileInfo file) {
        infoHolder.setLeftIcon(ImageUitls.getFileTypeIcon(file.getFileExt(), false, file.isEncrypted(), file.isSmartDoc()));
        infoHolder.setFileSizeText(StringUtils.formatFileSize(String.valueOf(file.getFileLength())));
        infoHolder.setFileSizeVisibility(View.VISIBLE);
        infoHolder.rightIcon.setImageResource(R.drawable.detail_icon_more);
        infoHolder.setRightIconVisibility(row.isCheckable() ? View.GONE : View.VISIBLE);
        infoHolder.setRightArrowVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(view, mPos);
        }
    }
}
