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
    }

    public static final class DrawableIds {
        public static final int image_default_pic = R.drawable.image_default_pic;
        public static final int dm_img_forpic_default_mp = R.drawable.dm_img_forpic_default_mp;
        public static final int common_select_check = R.drawable.common_select_check;
        public static final int common_select_uncheck = R.drawable.common_select_uncheck;
        public static final int bg_theme_galley_checked_mp = R.drawable.bg_theme_galley_checked_mp;
        public static final int bg_gallery_item_uncheck_mp = R.drawable.bg_gallery_item_uncheck_mp;
    }
}
