package com.melvenix.android.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to a timeline status or mail: its server file id, name, size in bytes and, once
 * downloaded, where it lies on the device.
 */
public class Attachment implements Parcelable {

    public String fileId;
    public String fileName;
    public long fileSize;
    public String localPath;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        fileId = in.readString();
        fileName = in.readString();
        fileSize = in.readLong();
        localPath = in.readString();
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLocalPath() {
        return localPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeLong(fileSize);
        dest.writeString(localPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
