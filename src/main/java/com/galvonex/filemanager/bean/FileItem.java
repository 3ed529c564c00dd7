/*
 * Describes one file or directory entry (name, suffix, path, size, id, date, open mode, file type
 * and source name) and orders entries by name. compareTo casts its argument to FileItem and hands
 * off to compareByName, which compares names case-insensitively and treats missing names as equal.
 * The Parcel constructor and writeToParcel carry all ten fields in the same order, so a FileItem
 * can be parceled alone or nested inside another Parcelable such as FileListItem.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileItem implements Parcelable,Comparable {
    private String fileName;
    private String suffix;
    private String filePath;
    private long fileSize;
    private String fileId;
    private long date;
    private boolean directory;
    private int openMode;
    private int fileType;
    /**
     * 来源名称
     */
    public String sourceName;




    public FileItem() {

    }

    /**
     * Reads in the same order the fields are written: fileId, fileName, filePath, date, fileSize,
     * the directory byte, suffix, openMode, fileType, sourceName. Any change must be made on both
     * sides.
     */
    private FileItem(Parcel in) {
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.date = in.readLong();
        this.fileSize = in.readLong();
        this.directory = in.readByte() != 0;
        this.suffix = in.readString();
        this.openMode =in.readInt();
        this.fileType =in.readInt();
        this.sourceName = in.readString();

    }
    public int getFileType() {
        return fileType;
    }

    /**
     * Returns 0 when the other item is null or when either name is null or empty, so those pairs
     * count as equal. Otherwise both names are lowercased before comparing: "apple" against
     * "Banana" compares "apple" with "banana" and gives a negative result.
     */
    public int compareByName(FileItem auditStatusBean) {
        int compReuslt = 0;
        if (auditStatusBean != null && !TextUtils.isEmpty(auditStatusBean.getFileName()) && !TextUtils.isEmpty(this.getFileName())) {
            compReuslt = this.getFileName().toLowerCase().compareTo(auditStatusBean.getFileName().toLowerCase());
        }
        return compReuslt;
    }

    @Override
    public int compareTo(Object o) {
        // The raw Comparable takes an Object, so passing anything other than a FileItem throws
        // ClassCastException. A null argument passes the cast and compareByName returns 0 for it.
        FileItem auditStatusBean = (FileItem) o;
        return compareByName(auditStatusBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getDate() {
        return date;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSuffix() {
        return suffix;
    }



    public boolean isDirectory() {
        return directory;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.date);
        dest.writeLong(this.fileSize);
        dest.writeByte((byte) (this.directory ? 1 : 0));
        dest.writeString(this.suffix);
        dest.writeInt(this.openMode);
        dest.writeInt(this.fileType);
        dest.writeString(this.sourceName);
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel source) {
            return new FileItem(source);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
}
