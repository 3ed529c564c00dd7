package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AppLinkUtils;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRecord implements Serializable {

    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_chatRecord";

    public static final int SHOW_TYPE_TEXT = 1;
    public static final int SHOW_TYPE_IMAGE = 2;
    public static final int SHOW_TYPE_MEDIA = 3;
    public static final int SHOW_TYPE_VOICE = 4;

    public String id;
    public String title;                //标题
    public String titleDesc;
    public String headUrl;                //头像URL
    public long createTime;   //创建时间
    public long updateTime; //修改时间
    public String sourceId;
    public int status = 0;
    public String sourceCreateTime;
    public String mediaJson;            //事件内容，JSON格式
    public MarkMedia media;
    public String calendarId = "";


    public ChatRecord(JSONObject json) {
        // A null json leaves every field at its default. optString yields "" for missing keys.
        if (json != null) {
            id = json.optString("id");
            title = json.optString("title");
            titleDesc = json.optString("titleDesc");
            headUrl = json.optString("headUrl");
            sourceId = json.optString("sourceId");
            JSONObject media = json.optJSONObject("media");        //media非字符串，解析时使用json解析
            if (media != null) {
                // mediaJson and media are set only when "media" is a JSON object; otherwise both
                // stay null.
                mediaJson = media.toString();
                this.media = new MarkMedia(media);
            }
            createTime = json.optLong("createTime");
            updateTime = json.optLong("updateTime");
            // Fallback for an updateTime sent as an object. Example: {"updateTime":{"time":42}}
            // makes optLong return 0, so the nested "time" gives 42.
            if (updateTime <= 0) {
                JSONObject updateObj = json.optJSONObject("updateTime");
                if (updateObj != null) {
                    updateTime = updateObj.optLong("time");
                }
            }

        }
    }


    /**
     * 统一进行消息的跳转，外部类进行调用  核对跳转的操作
     *
     * @param activity 界面对象
     * @param uri      跳转的uri，scheme或者url
     * @param todoTime 待办消息跳转的时间
     */
    public static void checkJumpUri(Activity activity, String uri, String todoTime) {
        // An empty uri, or one AppLinkUtils does not support, does nothing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (AppLinkUtils.isSupportedUri(uri)) {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                WebLauncher.openByUrl(activity, uri);
            } else {
                if (!TextUtils.isEmpty(todoTime)) {
                    uri = uri.contains("?") ? (uri + "&scheme_todomsg_sendtime=" + todoTime) : (uri + "?scheme_todomsg_sendtime=" + todoTime);
                }
                AppLinkUtils.openUri(activity, uri, null);
            }
        }
    }

}
