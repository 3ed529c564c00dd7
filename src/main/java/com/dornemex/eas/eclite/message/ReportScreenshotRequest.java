package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Reports a screenshot the user took: in a light app (its id, name and extra info) or in a group
 * chat (the group, and the uploaded picture's file id).
 */
public class ReportScreenshotRequest extends Request {

	private String networkId;
	private String userId;
	private String appId;
	private String appName;
	private String extraInfo;
	private boolean lightApp;
	private String fileId;
	private String groupId;
	private String groupName;

	public void setNetworkId(String networkId) {
		this.networkId = networkId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public void setLightApp(boolean lightApp) {
		this.lightApp = lightApp;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	@Override
	public Pair[] getParams() {
		return Pair.p("networkId", networkId).p("userId", userId).p("appId", appId).p("appName", appName)
				.p("extraInfo", extraInfo).p("lightApp", lightApp ? "1" : "0").p("fileId", fileId)
				.p("groupId", groupId).p("groupName", groupName).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_EMP, "ecLite/screenshot/report.action");
	}
}
