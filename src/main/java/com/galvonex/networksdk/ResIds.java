/*
 * Holds int identifier constants in a nested holder class, with no logic. Most values use literal
 * initializers, so they are compile-time constants that the compiler copies into every class that
 * reads them. Changing one of those values requires recompiling the callers. Six fields are
 * instead blank finals filled in a static initializer. Those six are read from the field at run
 * time, and the first such read makes the holder class initialize.
 */
package com.galvonex.networksdk;

/**
 * Contains only the static nested holder, so the values are reached as ResIds.StringRes2 followed
 * by the field name.
 */
public final class ResIds {

    /**
     * 字符串资源 id
     */
    public final static class StringRes2 {

        /**
         * The abc_ entries from here to abc_toolbar_collapse_description take consecutive values
         * from 2131755008 to 2131755046, one per line in source order, 39 in all.
         */
        public static final int abc_action_bar_home_description = 2131755008; // 用于向用户显示应用程序的主行为的内容描述

        public static final int abc_action_bar_up_description = 2131755009; // 描述 app bar的“向上导航”操作的内容描述

        public static final int abc_action_menu_overflow_description = 2131755010;

        public static final int abc_action_mode_done = 2131755011; // 完成按钮的字符串用于完成ActionMode

        public static final int abc_activity_chooser_view_see_all = 2131755012;

        public static final int abc_activitychooserview_choose_application = 2131755013; // 标题显示一个可以选择点击一个活动的操作应用程序（涉及到意图）

        public static final int abc_capital_off = 2131755014;

        public static final int abc_capital_on = 2131755015;

        /**
         * These twelve font-family entries run consecutively from 2131755016 to 2131755027, in the
         * same order as their names.
         */
        public static final int abc_font_family_body_1_material = 2131755016;

        public static final int abc_font_family_body_2_material = 2131755017;

        public static final int abc_font_family_button_material = 2131755018;

        public static final int abc_font_family_caption_material = 2131755019;

        public static final int abc_font_family_display_1_material = 2131755020;

        public static final int abc_font_family_display_2_material = 2131755021;

        public static final int abc_font_family_display_3_material = 2131755022;

        public static final int abc_font_family_display_4_material = 2131755023;

        public static final int abc_font_family_headline_material = 2131755024;

        public static final int abc_font_family_menu_material = 2131755025;

        public static final int abc_font_family_subhead_material = 2131755026;

        public static final int abc_font_family_title_material = 2131755027;

        public static final int abc_menu_alt_shortcut_label = 2131755028; // 字符串用于Alt的菜单项的快捷键

        public static final int abc_menu_ctrl_shortcut_label = 2131755029; // 用于Ctrl的菜单项的快捷键的字符串

        public static final int abc_menu_delete_shortcut_label = 2131755030; // 用于删除的菜单项的字符串的快捷键

        public static final int abc_menu_enter_shortcut_label = 2131755031;

        public static final int abc_menu_function_shortcut_label = 2131755032; // 菜单项的快捷键确定键（FN指功能键）的字符串

        public static final int abc_menu_meta_shortcut_label = 2131755033; // 用于Meta的菜单项的快捷键的字符串

        public static final int abc_menu_shift_shortcut_label = 2131755034; // 用于Shift的菜单项的快捷键的字符串

        public static final int abc_menu_space_shortcut_label = 2131755035; // 字符串用于SPACE的菜单项的快捷键

        public static final int abc_menu_sym_shortcut_label = 2131755036; // 菜单项快捷键的字符串符号

        public static final int abc_prepend_shortcut_label = 2131755037; // 预含一菜单项快捷键的字符串

        public static final int abc_search_hint = 2131755038; // any search框的提示文字

        public static final int abc_searchview_description_clear = 2131755039; // 用于SearchView的“清除查询”内容描述的字符串

        public static final int abc_searchview_description_query = 2131755040; // 用于SearchView中的内容描述的字符串可编辑查询部分

        public static final int abc_searchview_description_search = 2131755041; // 用于SearchView的“搜索”内容描述的字符串

        public static final int abc_searchview_description_submit = 2131755042; // 用于SearchView的“提交查询”内容描述的字符串

        public static final int abc_searchview_description_voice = 2131755043; // 用于SearchView的“语音搜索”内容描述的字符串

        public static final int abc_shareactionprovider_share_with = 2131755044; // 标题显示选择对象（涉及意图）

        public static final int abc_shareactionprovider_share_with_application = 2131755045; // 标题显示选择用来使用使用选择的Activity分享内容

        public static final int abc_toolbar_collapse_description = 2131755046; // 描述工具栏的“缩小”操作的内容描述。

        /**
         * The values stop being contiguous after the abc_ block, so a new entry cannot be assumed
         * to sit next to its neighbours numerically.
         */
        public static final int app_name = 2131755575; // app的名字

        public static final int appbar_scrolling_view_behavior = 2131755600;

        public static final int bottom_sheet_behavior = 2131755633;

        public static final int character_counter_content_description = 2131755760;

        public static final int character_counter_pattern = 2131755761;

        /**
         * The common_util_ group holds 21 consecutive values, 2131756045 to 2131756065, in the
         * alphabetical order of the names.
         */
        public static final int common_util_day_text = 2131756045;

        public static final int common_util_friday = 2131756046; // 星期五的文字描述

        public static final int common_util_hour_before = 2131756047;

        public static final int common_util_m_month_d_day = 2131756048;

        public static final int common_util_min_before = 2131756049;

        public static final int common_util_monday = 2131756050; // 星期一的文字描述

        public static final int common_util_month_text = 2131756051; // 月份描述

        public static final int common_util_one_sec_before = 2131756052;

        public static final int common_util_permission_cancel = 2131756053; // 权限申请确认框的取消文字描述

        public static final int common_util_permission_confirm = 2131756054; // 权限申请确认框的确认文字描述

        public static final int common_util_permission_request_title = 2131756055; // 权限申请标题

        public static final int common_util_saturday = 2131756056; // 星期六的文字描述

        public static final int common_util_second_before = 2131756057;

        public static final int common_util_sunday = 2131756058; // 星期日的文字描述

        public static final int common_util_the_day_before = 2131756059;

        public static final int common_util_thursday = 2131756060; // 星期四的文字描述

        public static final int common_util_today_text = 2131756061; // 今天的文字描述

        public static final int common_util_tuesday = 2131756062; // 星期二的文字描述

        public static final int common_util_wednesday = 2131756063; // 星期三的文字描述

        public static final int common_util_year_text = 2131756064; // 多少年的文字描述

        public static final int common_util_yesterday_text = 2131756065; // 昨天的文字描述

        /**
         * Declared blank and assigned in the static block below. Java requires exactly one
         * assignment for each blank final, so dropping or repeating a line there is a compile
         * error.
         */
        public static final int ext_265;

        public static final int ext_269;

        public static final int ext_270;

        public static final int ext_271;

        public static final int fab_transformation_scrim_behavior = 2131757284;

        public static final int fab_transformation_sheet_behavior = 2131757285;

        public static final int file_not_found = 2131757467; // 文件未找到错误提示

        public static final int hide_bottom_view_on_scroll_behavior = 2131757812;

        /**
         * Source order is not numeric order here: this value is larger than the one that
         * method_request receives in the static block.
         */
        public static final int mtrl_chip_close_icon_content_description = 2131758833;

        /**
         * Also a blank final. It is not a constant expression, so it cannot be used as a switch
         * case label, unlike the literal-initialized fields around it.
         */
        public static final int method_request;

        public static final int not_support_temporary;

        /**
         * This field and the four path_password_ entries below form a run of five consecutive
         * values, 2131759083 to 2131759087.
         */
        public static final int password_toggle_content_description = 2131759083;

        public static final int path_password_eye = 2131759084;

        public static final int path_password_eye_mask_strike_through = 2131759085;

        public static final int path_password_eye_mask_visible = 2131759086;

        public static final int path_password_strike_through = 2131759087;

        public static final int search_menu_title = 2131759428; // 搜索菜单的文字描述

        public static final int status_bar_notification_info_overflow = 2131759638;

        public static final int waf_intercept_error = 2131760123;

        static {
            // Assigns the six blank finals. It runs once, when StringRes2 is initialized, before
            // any of these fields can be read.
            ext_265 = 2131757022;
            ext_269 = 2131757024;
            ext_270 = 2131757026;
            ext_271 = 2131757027;
            method_request = 2131758685;
            not_support_temporary = 2131759021;
        }
    }
}
