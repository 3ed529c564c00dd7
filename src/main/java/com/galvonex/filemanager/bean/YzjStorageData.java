package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.EncryptUtils;
import com.galvonex.mixcloud.MixCloudManager;
import com.galvonex.request.IProguardKeeper;

import java.net.URLEncoder;

public class YzjStorageData implements Parcelable, IProguardKeeper, Comparable<YzjStorageData> {
    /**
     * 文件key
     */
    public String fileKey;
    /**
     * 文件名
     */
    public String fileName;
    /**
     * 显示文件名
     */
    public String displayName;
    /**
     * 文件后缀
     */
    public String fileExt;
    /**
     * 文件大小
     */
    public long fileSize;
    /**
     * 文件来源
     */
    public String source;
    /**
     * 下载时间
     */
    public long downloadTime;

    public String sourceName;
    /**
     * 是否选中该文件
     */
    public boolean isCheck;

    public YzjStorageData() {
    }

    /**
     * Percent-encodes the value with UTF-8 for use as a query parameter. If encoding throws, the
     * raw value is returned unchanged instead.
     */
    private static String encodeURL(String urlParam) {
        String result;

        try {
            result = URLEncoder.encode(urlParam, "utf-8");
        } catch (Exception ex) {
            result = urlParam;
        }
        return result;
    }

    /**
     * 生成文件来源路径
     */
    public static String generateFileSource(boolean usePublic, KdFileInfo file) {
        // Returns null for a null file, and also when the file has neither an id nor a download
        // URL.
        if (file == null) {
            return null;
        }
        String eid = file.getFileId();
        // The URL is fetched before the id check, so getUploadHost and getReplaceHostDownloadUrl
        // run even when the id branch returns. usePublic and the file's bizKey are passed to
        // getUploadHost to pick the host.
        String fileUrl = file.getReplaceHostDownloadUrl(MixCloudManager.getInstance().getUploadHost(usePublic, file.getBizKey()));
        if (!TextUtils.isEmpty(eid)) {
            return "cloudhub://filedownload?" + "fileId=" + eid;
        } else {
            if (!TextUtils.isEmpty(fileUrl)) {
                return "cloudhub://filedownload?" + "urlmd5="
                        + EncryptUtils.encryptMD5ToString(fileUrl) + "&url="
                        + encodeURL(fileUrl);
            }

        }


        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below, including the trailing
        // isCheck byte.
        dest.writeString(this.fileKey);
        dest.writeString(this.fileName);
        dest.writeString(this.displayName);
        dest.writeString(this.fileExt);
        dest.writeLong(this.fileSize);
        dest.writeString(this.source);
        dest.writeLong(this.downloadTime);
        dest.writeString(this.sourceName);
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
    }

    private YzjStorageData(Parcel in) {
        this.fileKey = in.readString();
        this.fileName = in.readString();
        this.displayName = in.readString();
        this.fileExt = in.readString();
        this.fileSize = in.readLong();
        this.source = in.readString();
        this.downloadTime = in.readLong();
        this.sourceName = in.readString();
        this.isCheck = in.readByte() != 0;
    }

    public static final Parcelable.Creator<YzjStorageData> CREATOR = new Parcelable.Creator<YzjStorageData>() {
        @Override
        public YzjStorageData createFromParcel(Parcel source) {
            return new YzjStorageData(source);
        }

        @Override
        public YzjStorageData[] newArray(int size) {
            return new YzjStorageData[size];
        }
    };

    @Override
    public int compareTo(YzjStorageData o) {
        // Sorts by downloadTime, newest first. If o is at 200 and this record at 100, compare(200,
        // 100) gives 1, placing this record after o. A null o, or a negative time on either side,
        // returns 0 and leaves that pair equal.
        if (o != null && o.downloadTime >= 0 && downloadTime >= 0) {
            return Long.valueOf(o.downloadTime).compareTo(downloadTime);
        }
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "YzjStorageData{" +
                "fileKey='" + fileKey + '\'' +
                ", fileName='" + fileName + '\'' +
                ", displayName='" + displayName + '\'' +
                ", fileExt='" + fileExt + '\'' +
                ", fileSize=" + fileSize +
                ", source='" + source + '\'' +
                ", downloadTime=" + downloadTime +
                ", sourceName='" + sourceName + '\'' +
                '}';
    }
}
