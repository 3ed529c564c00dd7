/*
 * List of user statuses with main and shared screen uids and a total, plus a flag that marks
 * placeholder error results.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

public class MeetingUserStatusListModel implements IProguardKeeper {

	private List<MeetingUserStatusModel> list;
	private String mainScreenUid;
	private String shareScreenUid;
	private int total;
	/**
	 * 是否错误数据
	 */
	private boolean isErrorData = false;


	/**
	 * The error instance has no list, null uids and total 0; only isErrorData is true.
	 */
	public static MeetingUserStatusListModel createErrorInstance(){
		MeetingUserStatusListModel instance = new MeetingUserStatusListModel();
		instance.isErrorData = true;
		return instance;
	}

	public List<MeetingUserStatusModel> getList() {
		// A null list is replaced once with the immutable empty list, which is then kept in the
		// field.
		if (list != null) {
			return list;
		}
		list = Collections.emptyList();
		return list;
	}


	public String getMainScreenUid() {
		return mainScreenUid;
	}

	public String getShareScreenUid() {
		return shareScreenUid;
	}

	public int getTotal() {
		return total;
	}


	public boolean isErrorData() {
		return isErrorData;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so list shows null until getList runs; mainScreenUid and the
		// error flag are left out.
		return "MeetingUserStatusListModel{" +
				"total=" + total +
				", shareScreenUid='" + shareScreenUid + '\'' +
				", list=" + list +
				'}';
	}
}
