package com.melvenix.android.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Locale;

/**
 * A file kept on the server (shared in a chat, a group's files, the user's files): its id, name,
 * extension, size, owner, upload time and how it may be fetched. Stored as JSON in the recent-files
 * table.
 */
public class KdFileInfo implements Serializable {

    private String fileId;
    private String fileName;
    private String fileExt;
    private long fileLength;
    private String uploadDate;
    private String ownerId;
    private String ownerName;
    private String groupId;
    private String msgId;
    private String folderId;
    private String tpFileId;
    private String md5;
    private String bizKey;
    private String sourceName;
    private String downloadUrl;
    private String previewUrl;
    private String fileType;
    private String cookie;
    private String interceptDownloadRefer;
    private int fileNameRepeatValue;
    private boolean folder;
    private boolean encrypted;
    private boolean readOnly;
    private boolean smartDoc;
    /** Set (by a JSON reader of the file's message) when the file comes from the cloud disk. */
    private YunFileBean yunFile;

    /** The share state that the file-detail call answered last. */
    private FileDetail fileDetail;

    public KdFileInfo() {
    }

    public YunFileBean getYunFile() {
        return yunFile;
    }

    public boolean isYunFile() {
        return yunFile != null;
    }

    public KdFileInfo(String fileId, String fileName, String fileExt, long fileLength, String uploadDate) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileExt = fileExt;
        this.fileLength = fileLength;
        this.uploadDate = uploadDate;
    }

    /** Reads what {@link #toJson()} wrote; unreadable text gives an empty file. */
    public KdFileInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject o = new JSONObject(json);
            fileId = o.optString("fileId", null);
            fileName = o.optString("fileName", null);
            fileExt = o.optString("fileExt", null);
            fileLength = o.optLong("length", 0);
            uploadDate = o.optString("uploadDate", null);
            ownerId = o.optString("ownerId", null);
            ownerName = o.optString("ownerName", null);
            groupId = o.optString("groupId", null);
            msgId = o.optString("msgId", null);
            folderId = o.optString("folderId", null);
            tpFileId = o.optString("tpFileId", null);
            md5 = o.optString("md5", null);
            bizKey = o.optString("bizKey", null);
            sourceName = o.optString("sourceName", null);
            downloadUrl = o.optString("downloadUrl", null);
            previewUrl = o.optString("previewUrl", null);
            fileType = o.optString("fileType", null);
            folder = o.optBoolean("isFolder", false);
            encrypted = o.optBoolean("isEncrypted", false);
            readOnly = o.optBoolean("readOnly", false);
            smartDoc = o.optBoolean("isSmartDoc", false);
        } catch (JSONException e) {
            // An unreadable row reads as an empty file.
        }
    }

    public String toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("fileId", fileId);
            o.put("fileName", fileName);
            o.put("fileExt", fileExt);
            o.put("length", fileLength);
            o.put("uploadDate", uploadDate);
            o.put("ownerId", ownerId);
            o.put("ownerName", ownerName);
            o.put("groupId", groupId);
            o.put("msgId", msgId);
            o.put("folderId", folderId);
            o.put("tpFileId", tpFileId);
            o.put("md5", md5);
            o.put("bizKey", bizKey);
            o.put("sourceName", sourceName);
            o.put("downloadUrl", downloadUrl);
            o.put("previewUrl", previewUrl);
            o.put("fileType", fileType);
            o.put("isFolder", folder);
            o.put("isEncrypted", encrypted);
            o.put("readOnly", readOnly);
            o.put("isSmartDoc", smartDoc);
        } catch (JSONException e) {
            // Only non-finite numbers are refused, and there are none here.
        }
        return o.toString();
    }

    /** The name to save the download under: the name, with the extension when it lacks one. */
    public String getDownloadFileNameCompat() {
        if (TextUtils.isEmpty(fileName)) {
            return fileName;
        }
        if (TextUtils.isEmpty(fileExt) || fileName.toLowerCase(Locale.ROOT).endsWith("." + fileExt.toLowerCase(Locale.ROOT))) {
            return fileName;
        }
        return fileName + "." + fileExt;
    }

    /** A file kept by another service (it has that service's id). */
    public boolean isThirdPartFile() {
        return !TextUtils.isEmpty(tpFileId);
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getTpFileId() {
        return tpFileId;
    }

    public void setTpFileId(String tpFileId) {
        this.tpFileId = tpFileId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getBizKey() {
        return bizKey;
    }

    public void setBizKey(String bizKey) {
        this.bizKey = bizKey;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getInterceptDownloadReferer() {
        return interceptDownloadRefer;
    }

    public void setInterceptDownloadRefer(String refer) {
        this.interceptDownloadRefer = refer;
    }

    /** The download address on the given upload host (the path of the stored address kept). */
    public String getReplaceHostDownloadUrl(String host) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(host)) {
            return downloadUrl;
        }
        int scheme = downloadUrl.indexOf("://");
        int path = scheme < 0 ? -1 : downloadUrl.indexOf('/', scheme + 3);
        String tail = path < 0 ? "" : downloadUrl.substring(path);
        return (host.endsWith("/") ? host.substring(0, host.length() - 1) : host) + tail;
    }

    public void setFileNameRepeatValue(int value) {
        this.fileNameRepeatValue = value;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setFileOnlyRead(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public FileDetail getFileDetail() {
        return fileDetail;
    }

    /** Keeps the detail; the file's online preview page comes with it, when the server offers one. */
    public void updateFileDetail(FileDetail detail) {
        this.fileDetail = detail;
        if (detail != null && detail.previewUrl != null) {
            previewUrl = detail.previewUrl;
        }
    }

    public boolean isSmartDoc() {
        return smartDoc;
    }
}
