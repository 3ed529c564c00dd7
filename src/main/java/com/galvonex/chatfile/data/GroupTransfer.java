package com.galvonex.chatfile.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group whose files a page shows, handed to the group-file pages in their arguments: its id
 * and whether the signed-in person manages it.
 */
public class GroupTransfer implements Parcelable {

    public final String groupId;
    public final boolean isAdmin;

    public GroupTransfer(String groupId, boolean isAdmin) {
        this.groupId = groupId;
        this.isAdmin = isAdmin;
    }

    protected GroupTransfer(Parcel in) {
        groupId = in.readString();
        isAdmin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeByte((byte) (isAdmin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupTransfer> CREATOR = new Creator<GroupTransfer>() {
        @Override
        public GroupTransfer createFromParcel(Parcel in) {
            return new GroupTransfer(in);
        }

        @Override
        public GroupTransfer[] newArray(int size) {
            return new GroupTransfer[size];
        }
    };
}
