package com.galvonex.meeting.common;

import com.melvenix.client.R;

/**
 * The resources the common meeting screens use, each the app R value of the resource of that name.
 */
public final class MeetingR {

    private MeetingR() {
    }

    public static final class Color2 {
        public static final int common_util_fc2 = R.color.common_util_fc2;
        public static final int common_util_fc5 = R.color.common_util_fc5;
        public static final int fc6 = R.color.fc6;
        public static final int fcu1_70 = R.color.fcu1_70;
        public static final int fcu4_95 = R.color.fcu4_95;
        public static final int fcu5 = R.color.fcu5;
    }

    public static final class Dimen {
        public static final int meeting_common_toast_margin_bottom_phone = R.dimen.meeting_common_toast_margin_bottom_phone;
    }

    public static final class Drawable2 {
        public static final int common_img_people = R.drawable.common_img_people;
        public static final int notif_large_icon = R.drawable.notif_large_icon;
        public static final int notify_small_icon = R.drawable.notify_small_icon;
        public static final int selector_nav_btn_close_v8 = R.drawable.selector_nav_btn_close_v8;
    }

    public static final class Id {
        public static final int meeting_act_end_avatar = R.id.meeting_act_end_avatar;
        public static final int meeting_act_end_chat = R.id.meeting_act_end_chat;
        public static final int meeting_act_end_image = R.id.meeting_act_end_image;
        public static final int meeting_act_end_name = R.id.meeting_act_end_name;
        public static final int meeting_act_end_start = R.id.meeting_act_end_start;
        public static final int meeting_act_end_title = R.id.meeting_act_end_title;
        public static final int meeting_act_end_vs = R.id.meeting_act_end_vs;
        public static final int meeting_act_list_rv = R.id.meeting_act_list_rv;
        public static final int meeting_fra_phone_avatar = R.id.meeting_fra_phone_avatar;
        public static final int meeting_fra_phone_background = R.id.meeting_fra_phone_background;
        public static final int meeting_fra_phone_name = R.id.meeting_fra_phone_name;
        public static final int meeting_fra_phone_part = R.id.meeting_fra_phone_part;
        public static final int meeting_fra_phone_time = R.id.meeting_fra_phone_time;
        public static final int meeting_fra_phone_vs = R.id.meeting_fra_phone_vs;
        public static final int meeting_item_room_avatar = R.id.meeting_item_room_avatar;
        public static final int meeting_item_room_iv_type = R.id.meeting_item_room_iv_type;
        public static final int meeting_item_room_number = R.id.meeting_item_room_number;
        public static final int meeting_item_room_status = R.id.meeting_item_room_status;
        public static final int meeting_item_room_time = R.id.meeting_item_room_time;
        public static final int meeting_item_room_title = R.id.meeting_item_room_title;
        public static final int meeting_vs_calling_accept = R.id.meeting_vs_calling_accept;
        public static final int meeting_vs_calling_refuse = R.id.meeting_vs_calling_refuse;
    }

    public static final class Layout2 {
        public static final int meeting_act_calling_new = R.layout.meeting_act_calling_new;
        public static final int meeting_act_end = R.layout.meeting_act_end;
        public static final int meeting_act_list = R.layout.meeting_act_list;
        public static final int meeting_item_room = R.layout.meeting_item_room;
        public static final int meeting_vs_calling = R.layout.meeting_vs_calling;
    }

    public static final class StringIds {
        public static final int app_name = R.string.app_name;
        public static final int common_util_permission_cancel = R.string.common_util_permission_cancel;
        public static final int common_util_permission_confirm = R.string.common_util_permission_confirm;
        public static final int common_util_permission_request_title = R.string.common_util_permission_request_title;
        public static final int meeting_balance_i_known = R.string.meeting_balance_i_known;
        public static final int meeting_balance_next = R.string.meeting_balance_next;
        public static final int meeting_balance_recharge = R.string.meeting_balance_recharge;
        public static final int meeting_balance_tip = R.string.meeting_balance_tip;
        public static final int meeting_balance_tip_done = R.string.meeting_balance_tip_done;
        public static final int meeting_calling_format_from = R.string.meeting_calling_format_from;
        public static final int meeting_calling_ignore = R.string.meeting_calling_ignore;
        public static final int meeting_common_list_format_joined = R.string.meeting_common_list_format_joined;
        public static final int meeting_common_phone_end = R.string.meeting_common_phone_end;
        public static final int meeting_create_no_id = R.string.meeting_create_no_id;
        public static final int meeting_end_format_minute = R.string.meeting_end_format_minute;
        public static final int meeting_end_format_minute_hour = R.string.meeting_end_format_minute_hour;
        public static final int meeting_end_format_second = R.string.meeting_end_format_second;
        public static final int meeting_invitee = R.string.meeting_invitee;
        public static final int meeting_item_status_ing = R.string.meeting_item_status_ing;
        public static final int meeting_item_status_joined = R.string.meeting_item_status_joined;
        public static final int meeting_new = R.string.meeting_new;
        public static final int meeting_notification_call_content = R.string.meeting_notification_call_content;
        public static final int meeting_notification_timeout_content = R.string.meeting_notification_timeout_content;
    }

    public static final class drawable {
        public static final int vector_drawable_meeting_multi_message_tip = R.drawable.vector_drawable_meeting_multi_message_tip;
    }

    public static final class string {
        public static final int meeting_banner_content_multi = R.string.meeting_banner_content_multi;
        public static final int meeting_banner_content_single_me = R.string.meeting_banner_content_single_me;
        public static final int meeting_banner_format_content_single = R.string.meeting_banner_format_content_single;
    }
}
