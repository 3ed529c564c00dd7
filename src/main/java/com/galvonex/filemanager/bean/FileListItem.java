/*
 * Wraps a FileItem for a list, adding a checked flag and an item type, and defines the list order.
 * compareItem sorts first by item type in ascending order, then, within the same type, either by
 * file name or by newest date first. compareTo casts its argument to FileListItem and delegates to
 * compareItem. The wrapped FileItem is written as a nested Parcelable and read back with
 * FileItem's class loader.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileListItem implements Parcelable ,Comparable{

    /**
     * 是否选中
     */
    private boolean isCheck;
    /**
     * 项类型
     */
    private int itemType;

    private FileItem fileEntry;


    public FileListItem() {
    }




    /**
     * 先比较类型两个对象不同大小
     */

    public int compareItem(FileListItem fileListItem) {
        // A null argument counts as equal rather than throwing.
        if (fileListItem == null) {
            return 0;
        }
        // Lower itemType values sort first. Only items of equal type fall through to the name or
        // date rules below.
        int comResult = Integer.compare(this.getItemType(), fileListItem.getItemType());
        if (comResult == 0) {
            // 类型 100 按文件名排序，其余按日期倒序
            if (this.getItemType() == 100) {
                // If either entry, or either file name, is null or empty, comResult stays 0 and
                // the two items count as equal.
                if (fileListItem.getFileEntry() != null
                        && this.getFileEntry() != null
                        && !TextUtils.isEmpty(fileListItem
                        .getFileEntry().getFileName())
                        && !TextUtils.isEmpty(this.getFileEntry()
                        .getFileName())) {

                    comResult = this.getFileEntry().getFileName().toLowerCase()
                            .compareTo(
                                    fileListItem.getFileEntry().getFileName()
                                            .toLowerCase());
                }
            } else {
                if (fileListItem.getFileEntry() != null
                        && this.getFileEntry() != null) {
                    // The arguments are swapped so that newer dates come first. If this item's
                    // date is 5 and the other's is 9, Long.compare(9, 5) gives 1, placing this
                    // item after the other. If either entry is null, the result stays 0.
                    comResult = Long.compare(fileListItem.getFileEntry()
                            .getDate(), this.getFileEntry().getDate());
                }
            }
        }
        return comResult;

    }

    @Override
    public int compareTo(Object o) {
        return compareItem((FileListItem) o);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FileItem getFileEntry() {
        return fileEntry;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setFileEntry(FileItem fileEntry) {
        this.fileEntry = fileEntry;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    private FileListItem(Parcel in) {
        // Read first because writeToParcel writes the entry first. A null entry written by
        // writeParcelable reads back as null.
        this.fileEntry = in.readParcelable(FileItem.class.getClassLoader());
        this.isCheck = in.readByte() != 0;
        this.itemType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.fileEntry, flags);
        dest.writeByte((byte) (this.isCheck ? 1 : 0));
        dest.writeInt(this.itemType);
    }

    public static final Creator<FileListItem> CREATOR = new Creator<FileListItem>() {
        @Override
        public FileListItem createFromParcel(Parcel source) {
            return new FileListItem(source);
        }

        @Override
        public FileListItem[] newArray(int size) {
            return new FileListItem[size];
        }
    };
}
