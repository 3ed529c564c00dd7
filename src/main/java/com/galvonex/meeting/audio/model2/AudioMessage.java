/*
 * JSON message with a type, content and creator, plus a random id made for each instance. Only the
 * three exposed fields are read in, while toJson writes every field, id included.
 */
package com.galvonex.meeting.audio.model2;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class AudioMessage {

    @Expose
    @SerializedName("type")
    private int type = 0;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("createby")
    private String createBy;

    /**
     * 消息id，唯一标识，随机字符串，无需填充数据
     */
    private String id = UUID.randomUUID().toString();;

    /**
     * Reads with an Expose-only Gson, so any id in the input is ignored and the default
     * constructor gives a fresh random id; malformed input yields a blank message of type 0
     * instead of an exception.
     */
    public static AudioMessage fromJson2(String uuid) {
        AudioMessage msg = null;
        try {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            msg = gson.fromJson(uuid, AudioMessage.class);
        } catch (Exception e) {
            msg = new AudioMessage();
        }
        return msg;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    /**
     * True only when content is exactly "quit" and the creator equals senderId.
     */
    public boolean isQuitBy(@NonNull String senderId) {
        return "quit".equals(getContent()) && senderId.equals(getCreateBy());
    }
}
