package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONObject;

/**
 * A file message (msgType 8): the stored file's id, name, extension and size; ftype tells the
 * kind (0 file, 1 image, 2 emoji/gif, 3 video).
 */
public class FileMsgEntity extends RecMessageItem {
    public String fileId;
    public String name;
    public String ext;
    public String size;
    public int ftype;
    public String emojiType;
    public String uploadDate;

    public FileMsgEntity() {
    }

    public FileMsgEntity(RecMessageItem item) {
        copy(item);
        parseParam();
    }

    public void parseParam() {
        JSONObject param = MsgParams.of(this);
        fileId = MsgParams.string(param, "file_id");
        if (fileId == null) {
            fileId = MsgParams.string(param, "fileId");
        }
        name = MsgParams.string(param, "name");
        ext = MsgParams.string(param, "ext");
        size = MsgParams.string(param, "size");
        ftype = param.optInt("ftype");
        emojiType = MsgParams.string(param, "emojiType");
        uploadDate = MsgParams.string(param, "mtime");
        onParam(param);
    }

    /**
     * Subclasses read their own keys here.
     */
    protected void onParam(JSONObject param) {
    }

    /**
     * An emoji sent as its original file; it is shown as is and never previewed.
     */
    public boolean isOriginalEmoji() {
        return "original".equals(emojiType);
    }
}
