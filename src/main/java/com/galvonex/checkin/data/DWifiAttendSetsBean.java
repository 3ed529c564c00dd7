package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;

/** A Wi-Fi of a check-in group where a sign counts: its name (SSID) and access point (BSSID). */
public class DWifiAttendSetsBean implements Parcelable {

    private String ssid;
    private String bssid;

    protected DWifiAttendSetsBean(Parcel in) {
        ssid = in.readString();
        bssid = in.readString();
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(bssid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DWifiAttendSetsBean> CREATOR = new Creator<DWifiAttendSetsBean>() {
        @Override
        public DWifiAttendSetsBean createFromParcel(Parcel in) {
            return new DWifiAttendSetsBean(in);
        }

        @Override
        public DWifiAttendSetsBean[] newArray(int size) {
            return new DWifiAttendSetsBean[size];
        }
    };
}
