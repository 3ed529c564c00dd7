/*
 * A flat, serializable file record that converts between KdFileInfo and JSON. construct copies
 * from a KdFileInfo, constructFromJson reads every field, toJson writes a subset of them, and
 * toKdDocInfo builds a KdFileInfo owned by the current Wb user.
 */
package com.melvenix.android.domain;

import com.melvenix.android.data.team.UserPrefs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JSFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fileId;
    //文件的id
    public String tpFileId;
    //文件的md5
    public String md5;

    public String fileName;

    public String fileExt;

    public String fileTime;

    public long fileSize;

    public String fileDownloadUrl;
    public boolean isReadOnly;

    public String bizkey;

    public static JSFileInfo construct(KdFileInfo kdFile) {
        // A null input gives null. The download url and read-only flag are not copied and stay
        // null and false.
        if (kdFile == null)
            return null;

        JSFileInfo file = new JSFileInfo();
        file.fileId = kdFile.getFileId();
        file.tpFileId = kdFile.getTpFileId();
        file.md5 = kdFile.getMd5();
        file.fileName = kdFile.getFileName();
        file.fileExt = kdFile.getFileExt();
        file.fileTime = kdFile.getUploadDate();
        file.fileSize = kdFile.getFileLength();
        file.bizkey = kdFile.getBizKey();

        return file;
    }

    public static JSFileInfo constructFromJson(JSONObject jsonObject) {
        // Missing keys give "" for strings, 0 for fileSize and false for isReadOnly.
        if (jsonObject == null)
            return null;
        JSFileInfo file = new JSFileInfo();

        file.fileId = jsonObject.optString("fileId");
        file.tpFileId = jsonObject.optString("tpFileId");
        file.md5 = jsonObject.optString("md5");
        file.fileName = jsonObject.optString("fileName");
        file.fileExt = jsonObject.optString("fileExt");
        file.fileTime = jsonObject.optString("fileTime");
        file.fileSize = jsonObject.optLong("fileSize");
        file.fileDownloadUrl = jsonObject.optString("fileDownloadUrl");
        file.isReadOnly = jsonObject.optBoolean("isReadOnly", false);
        file.bizkey = jsonObject.optString("bizkey");
        return file;
    }

    public JSONObject toJson() throws JSONException {
        // fileDownloadUrl and isReadOnly are not written. A round trip through constructFromJson
        // therefore yields an empty url and false, and org.json drops any key whose value is null.
        JSONObject object = new JSONObject();
        object.put("fileId", fileId);
        object.put("tpFileId", tpFileId);
        object.put("md5", md5);
        object.put("fileName", fileName);
        object.put("fileExt", fileExt);
        object.put("fileTime", fileTime);
        object.put("fileSize", fileSize);
        object.put("bizkey", bizkey);
        return object;
    }

    public KdFileInfo toKdDocInfo() {
        KdFileInfo fileInfo = new KdFileInfo(fileId, fileName, fileExt, fileSize, fileTime);
        fileInfo.setFileOnlyRead(isReadOnly);
        fileInfo.setTpFileId(tpFileId);
        fileInfo.setMd5(md5);
        // The owner is always the current Wb user from UserPrefs, because this record stores no
        // owner.
        fileInfo.setOwnerId(UserPrefs.getWbUserId());
        fileInfo.setDownloadUrl(fileDownloadUrl);
        fileInfo.setBizKey(bizkey);
        return fileInfo;
    }
}
