/*
 * Describes one choice of where files are opened from: an OpenMode stored as its int value, a
 * display title and a drawable resource id. getDefaultOpenModeList builds the two stock choices
 * from app string and drawable resources. Instances travel between components as a Parcelable,
 * whose constructor reads the fields in the same order writeToParcel writes them.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.resources.common.AppResources;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class FEOModeData implements Parcelable,IProguardKeeper {
    private int openMode;
    private String title;
    private int typeIconRes;

    /**
     * Calls openMode.getValue(), so a null mode throws NullPointerException. Because both
     * constructors are private, outside code gets instances only from getDefaultOpenModeList or
     * from a Parcel through CREATOR.
     */
    private FEOModeData(OpenMode openMode, String title, int typeIconRes) {
        this.openMode = openMode.getValue();
        this.title = title;
        this.typeIconRes = typeIconRes;
    }

    /**
     * Returns a new list on each call, with the YZJ_OWN entry first and LOCAL second. The titles
     * are looked up through DeviceUtils.getStringById at call time rather than being stored once,
     * and the icons are drawable resource ids.
     */
    public static List<FEOModeData> getDefaultOpenModeList() {
        List<FEOModeData> modeList = new ArrayList<>();
        FEOModeData yzjOwn = new FEOModeData(OpenMode.YZJ_OWN
                , com.melvenix.android.util.DeviceUtils.getStringById(AppResources.StringRes2.fe_yzj_file), AppResources.DrawableRes2.ic_cloudhub_file);
        FEOModeData local = new FEOModeData(OpenMode.LOCAL
                , com.melvenix.android.util.DeviceUtils.getStringById(AppResources.StringRes2.fe_local_file), AppResources.DrawableRes2.ic_local_file);
        modeList.add(yzjOwn);
        modeList.add(local);
        return modeList;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeIconRes() {
        return typeIconRes;
    }

    public void setTypeIconRes(int typeIconRes) {
        this.typeIconRes = typeIconRes;
    }

    /**
     * The read order is openMode, typeIconRes, title, matching writeToParcel. The title is read as
     * a String, so a null written on the other side comes back as null.
     */
    private FEOModeData(Parcel in) {
        this.openMode = in.readInt();
        this.typeIconRes = in.readInt();
        this.title = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openMode);
        dest.writeInt(this.typeIconRes);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<FEOModeData> CREATOR = new Parcelable.Creator<FEOModeData>() {
        @Override
        public FEOModeData createFromParcel(Parcel source) {
            return new FEOModeData(source);
        }

        @Override
        public FEOModeData[] newArray(int size) {
            return new FEOModeData[size];
        }
    };
}
