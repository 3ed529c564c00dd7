/*
 * Holds the settings for a file picking session: a selection limit, a single-select flag, a
 * preferred open mode stored as an OpenMode int value, and a flag marking calls that come from JS.
 * It carries them between Android components as a Parcelable. getDefault gives a ready-made
 * config, and the Parcel constructor must read fields in the same order writeToParcel writes them.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;

public class FEConfig implements Parcelable,IProguardKeeper {

    /**
     * 最多选择数量
     */
    private int maxSelectCount;
    /**
     * 可以打开的模式
     * {@link OpenMode}
     */
    private int openPriorMode;
    /**
     * 是否单选
     */
    private boolean selectOne;
    /**
     * 是否来源于js
     */
    private boolean fromJS;

    public FEConfig() {
    }

    /**
     * Builds a multi-select config allowing up to 9 items, with YZJ_OWN as the preferred mode.
     * fromJS is never set here, so it keeps the boolean default of false.
     */
    public static FEConfig getDefault() {

        FEConfig feConfig = new FEConfig();
        feConfig.setSelectOne(false);
        feConfig.setMaxSelectCount(9);
        feConfig.setOpenPriorMode(OpenMode.YZJ_OWN.getValue());
        return feConfig;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public int getOpenPriorMode() {
        return openPriorMode;
    }

    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public boolean isFromJS() {
        return fromJS;
    }

    public void setFromJS(boolean fromJS) {
        this.fromJS = fromJS;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (int, byte, int, byte).
     * Reordering either side alone would shift values into the wrong fields.
     */
    private FEConfig(Parcel in) {
        this.openPriorMode = in.readInt();
        this.selectOne = in.readByte() != 0;
        this.maxSelectCount = in.readInt();
        this.fromJS = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.openPriorMode);
        // Each boolean is written as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (this.selectOne ? 1 : 0));
        dest.writeInt(this.maxSelectCount);
        dest.writeByte((byte) (this.fromJS ? 1 : 0));
    }

    public static final Parcelable.Creator<FEConfig> CREATOR = new Parcelable.Creator<FEConfig>() {
        @Override
        public FEConfig createFromParcel(Parcel source) {
            return new FEConfig(source);
        }

        @Override
        public FEConfig[] newArray(int size) {
            return new FEConfig[size];
        }
    };
}
