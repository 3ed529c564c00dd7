package com.dornemex.eas.eclite.model.publicaccount;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One department a person belongs to ("orgInfo" of the person's JSON).
 */
public class PersonOrgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String orgId;
	public String department;
	public String jobTitle;
	public boolean isPartJob;

	public static PersonOrgInfo parseFromJson(JSONObject json) {
		PersonOrgInfo info = new PersonOrgInfo();
		info.orgId = json.optString("orgId");
		info.department = json.optString("department");
		info.jobTitle = json.optString("jobTitle");
		info.isPartJob = json.optInt("isPartJob") == 1;
		return info;
	}
}
