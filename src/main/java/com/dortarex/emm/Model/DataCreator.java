package com.dortarex.emm.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a Data back from a parcel, in the order Data.writeToParcel writes it.
 */
class DataCreator implements Parcelable.Creator<Data> {

	@Override
	public Data createFromParcel(Parcel in) {
		int id = in.readInt();
		String name = in.readString();
		int hierarchy = in.readInt();
		int isDir = in.readInt();
		int type = in.readInt();
		int status = in.readInt();
		int permissions = in.readInt();
		String path = in.readString();
		String size = in.readString();
		String createDatetime = in.readString();
		int creator = in.readInt();
		String updateDatetime = in.readString();
		int updator = in.readInt();
		return new Data(id, name, hierarchy, isDir, type, status, permissions, path, size, createDatetime, creator,
				updateDatetime, updator);
	}

	@Override
	public Data[] newArray(int size) {
		return new Data[size];
	}
}
