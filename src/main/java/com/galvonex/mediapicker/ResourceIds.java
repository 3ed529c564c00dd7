package com.galvonex.mediapicker;

/** The picker cells' views and pictures, each the app R value of the resource of that name. */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class ViewIds {
        public static final int rootLayout = R.id.rootLayout;
        public static final int ivPic = R.id.ivPic;
        public static final int ivCheck = R.id.ivCheck;
        public static final int rlSelect = R.id.rlSelect;
        public static final int tvCheck = R.id.tvCheck;
        public static final int tvDuration = R.id.tvDuration;
        public static final int tag_media_item_data = R.id.tag_media_item_data;
        public static final int titlebar = R.id.titlebar;
        public static final int center_text_layout = R.id.center_text_layout;
        public static final int folderMaskView = R.id.folderMaskView;
        public static final int rvGallery = R.id.rvGallery;
        public static final int tvScrollTip = R.id.tvScrollTip;
        public static final int tvPreview = R.id.tvPreview;
        public static final int tvEdit = R.id.tvEdit;
        public static final int tvOriginal = R.id.tvOriginal;
        public static final int ivOriginalPic = R.id.ivOriginalPic;
        public static final int tvSendImage = R.id.tvSendImage;
    }

    public static final class DrawableIds {
        public static final int image_default_pic = R.drawable.image_default_pic;
        public static final int dm_img_forpic_default_mp = R.drawable.dm_img_forpic_default_mp;
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
        public static final int bg_theme_galley_checked_mp = R.drawable.bg_theme_galley_checked_mp;
        public static final int bg_gallery_item_uncheck_mp = R.drawable.bg_gallery_item_uncheck_mp;
        public static final int gallery_select_folder_indicator_mp = R.drawable.gallery_select_folder_indicator_mp;
    }

    public static final class StringIds {
        public static final int mp_confirm = R.string.mp_confirm;
        public static final int mp_send = R.string.mp_send;
        public static final int send = R.string.send;
        public static final int mp_preview = R.string.mp_preview;
        public static final int mp_ok = R.string.mp_ok;
        public static final int btn_dialog_cancel = R.string.btn_dialog_cancel;
        public static final int mp_pic_have_deleted = R.string.mp_pic_have_deleted;
        public static final int mp_video_have_deleted = R.string.mp_video_have_deleted;
        public static final int mp_share_video_over_limit = R.string.mp_share_video_over_limit;
        public static final int mp_max_select_count_limit = R.string.mp_max_select_count_limit;
    }

    public static final class ColorIds {
        public static final int fc1 = R.color.fc1;
        public static final int black = R.color.black;
    }
}
