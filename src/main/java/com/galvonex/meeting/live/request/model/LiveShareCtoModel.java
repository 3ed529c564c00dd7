/*
 * Holds one share option for a live room as Gson parses it from JSON, with each field tied to its
 * key through SerializedName. Most getters return the parsed value as it is. getAppName and
 * getCreatorPhotoUrl fall back to a local string resource and to the current user's photo when the
 * server sent nothing. The setters let callers fill in or change the title, content, type and room
 * id after parsing.
 */
package com.galvonex.meeting.live.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.melvenix.android.util.BitmapUtils;
import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.live.LiveResource;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class LiveShareCtoModel implements IProguardKeeper, Serializable {
    /**
     * Share-target codes numbered 0 to 5; FEED follows on its own as 6.
     */
    public static final int APP = 0;
    public static final int WECHAT = 1;
    public static final int WECHAT_MOMENT = 2;
    public static final int QQ = 3;
    public static final int WEIBO = 4;
    public static final int COPY = 5;

    public static final int FEED = 6;

    @SerializedName("webPageUrl")
    private String webPageUrl;
    @SerializedName("path")
    private String path;
    @SerializedName("miniWeChatType")
    private int miniWeChatType;
    @SerializedName("title")
    private String title;
    @SerializedName("iconName")
    private String iconName;
    @SerializedName("content")
    private String content;
    @SerializedName("appName")
    private String appName;
    @SerializedName("userName")
    private String userName;
    @SerializedName("type")
    private int type;
    @SerializedName("icon")
    private String icon;
    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    @SerializedName("creatorPhotoUrl")
    private String creatorPhotoUrl;
    @SerializedName("imgUrl")
    private String imgUrl;

    public String getAppName() {
        // An empty or absent appName, such as a reply without that key, falls back to the
        // meeting_live string resource.
        if (TextUtils.isEmpty(appName))
            return DeviceUtils.getStringById(LiveResource.string.meeting_live);
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getCreatorPhotoUrl() {
        // When this is empty, the current user's photo URL is passed through withSpec180Param and
        // used instead, so a missing creator photo shows the viewer's own.
        if (TextUtils.isEmpty(creatorPhotoUrl))
            return BitmapUtils.withSpec180Param(Me.get().photoUrl);
        return creatorPhotoUrl;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return iconName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getMiniWeChatType() {
        return miniWeChatType;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Takes any int; nothing here checks it against the codes above.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
    }
}
