package com.galvonex.meeting.live;

import com.melvenix.client.R;

/**
 * The resources of the live meeting screens, each the app R value of the resource of that name.
 */
public final class LiveResource {

    private LiveResource() {
    }

    public static final class LiveColor {
        public static final int fc1 = R.color.fc1;
        public static final int fc6_70 = R.color.fc6_70;
        public static final int fcu5 = R.color.fcu5;
        public static final int meeting_01dbca_ys1_20 = R.color.meeting_01dbca_ys1_20;
        public static final int meeting_1d1d1d_ys8 = R.color.meeting_1d1d1d_ys8;
        public static final int meeting_768893_ys9 = R.color.meeting_768893_ys9;
        public static final int meeting_divider = R.color.meeting_divider;
        public static final int meeting_e6e8ee = R.color.meeting_e6e8ee;
        public static final int meeting_f59c25 = R.color.meeting_f59c25;
    }

    public static final class LiveDimen {
        public static final int meeting_dp_16 = R.dimen.meeting_dp_16;
        public static final int meeting_dp_24 = R.dimen.meeting_dp_24;
        public static final int meeting_dp_56 = R.dimen.meeting_dp_56;
        public static final int meeting_dp_64 = R.dimen.meeting_dp_64;
        public static final int meeting_dp_8 = R.dimen.meeting_dp_8;
        public static final int meeting_dp_divider = R.dimen.meeting_dp_divider;
        public static final int meeting_mic_connect_dialog_horizontal_margin = R.dimen.meeting_mic_connect_dialog_horizontal_margin;
        public static final int meeting_mic_connect_dialog_vertical_margin = R.dimen.meeting_mic_connect_dialog_vertical_margin;
        public static final int meeting_sp_12_zt6 = R.dimen.meeting_sp_12_zt6;
    }

    public static final class LiveDrawable {
        public static final int common_img_people = R.drawable.common_img_people;
        public static final int vector_drawable_meeting_live_message_tip = R.drawable.vector_drawable_meeting_live_message_tip;
    }

    public static final class LiveId {
        public static final int meeting_fra_live_main_vs = R.id.meeting_fra_live_main_vs;
    }

    public static final class LiveLayout {
        public static final int meeting_act_invite_connect = R.layout.meeting_act_invite_connect;
        public static final int meeting_act_live = R.layout.meeting_act_live;
        public static final int meeting_dialog_be_invited = R.layout.meeting_dialog_be_invited;
        public static final int meeting_dialog_mic_manager = R.layout.meeting_dialog_mic_manager;
        public static final int meeting_fra_live_empty = R.layout.meeting_fra_live_empty;
        public static final int meeting_item_invite_connect = R.layout.meeting_item_invite_connect;
        public static final int meeting_item_invite_connect_header = R.layout.meeting_item_invite_connect_header;
        public static final int meeting_item_invite_connect_selected = R.layout.meeting_item_invite_connect_selected;
        public static final int meeting_item_mic_manager = R.layout.meeting_item_mic_manager;
        public static final int meeting_live_dialog_select_mic = R.layout.meeting_live_dialog_select_mic;
    }

    public static final class LiveResDrawable {
        public static final int meeting_mic_off_tip = R.drawable.meeting_mic_off_tip;
        public static final int meeting_mic_on_tip = R.drawable.meeting_mic_on_tip;
    }

    public static final class LiveResId {
        public static final int act_live_close = R.id.act_live_close;
        public static final int act_live_render_disconnect = R.id.act_live_render_disconnect;
        public static final int act_live_render_ly_request = R.id.act_live_render_ly_request;
        public static final int act_live_render_request_access = R.id.act_live_render_request_access;
        public static final int act_live_render_request_avatar = R.id.act_live_render_request_avatar;
        public static final int act_live_render_request_name = R.id.act_live_render_request_name;
        public static final int act_live_render_request_time = R.id.act_live_render_request_time;
        public static final int act_live_render_root = R.id.act_live_render_root;
        public static final int act_live_render_vp = R.id.act_live_render_vp;
        public static final int act_live_suspended = R.id.act_live_suspended;
        public static final int corefoundation_dialog_left = R.id.corefoundation_dialog_left;
        public static final int corefoundation_dialog_right = R.id.corefoundation_dialog_right;
        public static final int meeting_act_invite_connect_empty = R.id.meeting_act_invite_connect_empty;
        public static final int meeting_act_invite_connect_ly_content = R.id.meeting_act_invite_connect_ly_content;
        public static final int meeting_act_invite_connect_rv_normal = R.id.meeting_act_invite_connect_rv_normal;
        public static final int meeting_act_invite_connect_rv_selected = R.id.meeting_act_invite_connect_rv_selected;
        public static final int meeting_act_invite_connect_rv_submit = R.id.meeting_act_invite_connect_rv_submit;
        public static final int meeting_act_live_ly_mic_tip = R.id.meeting_act_live_ly_mic_tip;
        public static final int meeting_act_live_ly_mic_tip_icon = R.id.meeting_act_live_ly_mic_tip_icon;
        public static final int meeting_act_live_ly_mic_tip_name = R.id.meeting_act_live_ly_mic_tip_name;
        public static final int meeting_act_live_poor_net = R.id.meeting_act_live_poor_net;
        public static final int meeting_act_live_top = R.id.meeting_act_live_top;
        public static final int meeting_dialog_be_invited_time = R.id.meeting_dialog_be_invited_time;
        public static final int meeting_dialog_mic_manager_empty = R.id.meeting_dialog_mic_manager_empty;
        public static final int meeting_dialog_mic_manager_invite = R.id.meeting_dialog_mic_manager_invite;
        public static final int meeting_dialog_mic_manager_rv = R.id.meeting_dialog_mic_manager_rv;
        public static final int meeting_item_invite_connect = R.id.meeting_item_invite_connect;
        public static final int meeting_item_invite_connect_avatar = R.id.meeting_item_invite_connect_avatar;
        public static final int meeting_item_invite_connect_name = R.id.meeting_item_invite_connect_name;
        public static final int meeting_item_invite_connect_select = R.id.meeting_item_invite_connect_select;
        public static final int meeting_item_invite_connect_selected_avatar = R.id.meeting_item_invite_connect_selected_avatar;
        public static final int meeting_item_mic_manager_action = R.id.meeting_item_mic_manager_action;
        public static final int meeting_item_mic_manager_avatar = R.id.meeting_item_mic_manager_avatar;
        public static final int meeting_item_mic_manager_ly_request = R.id.meeting_item_mic_manager_ly_request;
        public static final int meeting_item_mic_manager_name = R.id.meeting_item_mic_manager_name;
        public static final int meeting_item_mic_manager_status = R.id.meeting_item_mic_manager_status;
        public static final int meeting_live_dialog_select_mic_cancel = R.id.meeting_live_dialog_select_mic_cancel;
        public static final int meeting_live_dialog_select_mic_cut = R.id.meeting_live_dialog_select_mic_cut;
        public static final int meeting_live_dialog_select_mic_disconnect = R.id.meeting_live_dialog_select_mic_disconnect;
        public static final int meeting_live_dialog_select_mic_divider = R.id.meeting_live_dialog_select_mic_divider;
    }

    public static final class LiveString {
        public static final int meeting_banner_content_single_live_unit = R.string.meeting_banner_content_single_live_unit;
        public static final int meeting_create = R.string.meeting_create;
        public static final int meeting_dialog_be_invited_open = R.string.meeting_dialog_be_invited_open;
        public static final int meeting_format_request_video = R.string.meeting_format_request_video;
        public static final int meeting_invite_connect_format_submit = R.string.meeting_invite_connect_format_submit;
        public static final int meeting_invite_connect_title = R.string.meeting_invite_connect_title;
        public static final int meeting_join = R.string.meeting_join;
        public static final int meeting_like_0 = R.string.meeting_like_0;
        public static final int meeting_like_1 = R.string.meeting_like_1;
        public static final int meeting_like_2 = R.string.meeting_like_2;
        public static final int meeting_like_3 = R.string.meeting_like_3;
        public static final int meeting_like_4 = R.string.meeting_like_4;
        public static final int meeting_like_5 = R.string.meeting_like_5;
        public static final int meeting_like_6 = R.string.meeting_like_6;
        public static final int meeting_like_7 = R.string.meeting_like_7;
        public static final int meeting_like_8 = R.string.meeting_like_8;
        public static final int meeting_like_9 = R.string.meeting_like_9;
        public static final int meeting_live = R.string.meeting_live;
        public static final int meeting_mic_manager_connected = R.string.meeting_mic_manager_connected;
        public static final int meeting_mic_manager_disconnect = R.string.meeting_mic_manager_disconnect;
        public static final int meeting_mic_manager_ignore = R.string.meeting_mic_manager_ignore;
        public static final int meeting_mic_manager_over = R.string.meeting_mic_manager_over;
        public static final int meeting_mic_manager_request = R.string.meeting_mic_manager_request;
        public static final int meeting_mic_manager_requesting = R.string.meeting_mic_manager_requesting;
        public static final int meeting_mic_tip_off = R.string.meeting_mic_tip_off;
        public static final int meeting_mic_tip_on = R.string.meeting_mic_tip_on;
        public static final int meeting_msg_close_screen = R.string.meeting_msg_close_screen;
        public static final int meeting_msg_format_master = R.string.meeting_msg_format_master;
        public static final int meeting_msg_format_off_mic = R.string.meeting_msg_format_off_mic;
        public static final int meeting_msg_member_in = R.string.meeting_msg_member_in;
        public static final int meeting_msg_off_mic = R.string.meeting_msg_off_mic;
        public static final int meeting_msg_open_screen = R.string.meeting_msg_open_screen;
        public static final int meeting_msg_request_mic = R.string.meeting_msg_request_mic;
        public static final int meeting_msg_reset_master = R.string.meeting_msg_reset_master;
        public static final int meeting_msg_sys_notice = R.string.meeting_msg_sys_notice;
        public static final int meeting_request_format_conflict = R.string.meeting_request_format_conflict;
        public static final int meeting_request_format_loading = R.string.meeting_request_format_loading;
        public static final int meeting_screen_i_know = R.string.meeting_screen_i_know;
        public static final int meeting_screen_open_commit = R.string.meeting_screen_open_commit;
        public static final int meeting_screen_open_title = R.string.meeting_screen_open_title;
        public static final int meeting_tip_copy_success = R.string.meeting_tip_copy_success;
    }

    public static final class drawable {
        public static final int meeting_func_close = R.drawable.meeting_func_close;
        public static final int meeting_live_create_mic_off = R.drawable.meeting_live_create_mic_off;
        public static final int meeting_live_create_mic_on = R.drawable.meeting_live_create_mic_on;
        public static final int meeting_remove = R.drawable.meeting_remove;
    }

    public static final class id {
        public static final int meeting_act_live_vs_create = R.id.meeting_act_live_vs_create;
        public static final int meeting_vs_live_create_camera = R.id.meeting_vs_live_create_camera;
        public static final int meeting_vs_live_create_close = R.id.meeting_vs_live_create_close;
        public static final int meeting_vs_live_create_count = R.id.meeting_vs_live_create_count;
        public static final int meeting_vs_live_create_cover = R.id.meeting_vs_live_create_cover;
        public static final int meeting_vs_live_create_et = R.id.meeting_vs_live_create_et;
        public static final int meeting_vs_live_create_ly_content = R.id.meeting_vs_live_create_ly_content;
        public static final int meeting_vs_live_create_mic = R.id.meeting_vs_live_create_mic;
        public static final int meeting_vs_live_create_submit = R.id.meeting_vs_live_create_submit;
    }

    public static final class string {
        public static final int meeting_live = R.string.meeting_live;
        public static final int meeting_me = R.string.meeting_me;
        public static final int meeting_request_mic_format_time = R.string.meeting_request_mic_format_time;
        public static final int meeting_tip_format_busy = R.string.meeting_tip_format_busy;
        public static final int meeting_tip_format_out_of_connect = R.string.meeting_tip_format_out_of_connect;
        public static final int meeting_you = R.string.meeting_you;
    }
}
