package com.galvonex.update;

import org.json.JSONObject;

/**
 * A newer version offered by the server: its version code and name, where to download it, the
 * file's MD5 and the release note.
 */
public class UpdateInfo {
    private String versionCode;
    private String versionName;
    private String downloadUrl;
    private String md5;
    private String note;
    private boolean force;

    /**
     * Reads the offer from the reply's "data" object (or the reply itself when it has none);
     * null when the reply names no version or no download address.
     */
    public static UpdateInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        UpdateInfo info = new UpdateInfo();
        info.versionCode = data.optString("versionCode", "");
        info.versionName = data.optString("versionName", info.versionCode);
        info.downloadUrl = data.optString("downloadUrl", "");
        info.md5 = data.optString("md5", "");
        info.note = data.optString("updateNote", "");
        info.force = data.optBoolean("forceUpdate", false);
        if (info.versionCode.isEmpty() || info.downloadUrl.isEmpty()) {
            return null;
        }
        return info;
    }

    /** True when this offer's version code is a number above installedVersionCode. */
    public boolean isNewerThan(long installedVersionCode) {
        try {
            return Long.parseLong(versionCode.trim()) > installedVersionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getNote() {
        return note;
    }

    public boolean isForce() {
        return force;
    }

    /** Key of the download task: one task a version. */
    public String getTaskKey() {
        return "app_update_" + versionCode;
    }
}
