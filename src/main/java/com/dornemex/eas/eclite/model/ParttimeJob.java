/*
 * Reads the user's part-time jobs from a JSON array kept in user preferences. The text is turned
 * into a `JSONArray`, each element goes through `getParttimejobFromJson`, and `parse` turns one
 * element into an object. `parse` fills org id, department, job title and org user type, and
 * leaves `companyName` unset.
 */
package com.dornemex.eas.eclite.model;

import com.melvenix.android.data.BaseModel;
import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.support.net.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParttimeJob extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orgId;
	public String department;
	public String jobTitle;
	public String companyName;
	public int orgUserType;

	/**
	 * 获取当前用户的兼职信息
	 */
	public static List<ParttimeJob> getMyParttimeJobsFromJson() {
		//先获取登录json
		String loginJson = UserPrefs.getParttimeJobLoginJson();

		// Stays null when building the array throws, for example on unparseable text, so callers
		// must tell null apart from an empty list.
		List<ParttimeJob> list = null;
		try {
			JSONArray array = new JSONArray(loginJson);
			list = getParttimejobFromJson(array);
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * 从Json里获取兼职单位信息
	 */
	public static List<ParttimeJob> getParttimejobFromJson(JSONArray array) {
		List<ParttimeJob> list = new ArrayList<ParttimeJob>();
		// An empty array yields an empty list, not null.
		if (array.length() > 0) {
			int i = 0;
			int size = array.length();
			for (; i < size; i++) {
				try {
					// An element that is not a JSON object throws here and is skipped, so the list
					// can be shorter than the array.
					JSONObject obj = array.getJSONObject(i);
					ParttimeJob pj = ParttimeJob.parse(obj);
					list.add(pj);
				} catch (JSONException e) {
				}
			}
		}
		return list;
	}

	/**
	 * obj->ParttimeJob
	 */
	public static ParttimeJob parse(JSONObject obj) {
		ParttimeJob regMetaData = null;
		try {
			// Created before any field is read, so an exception from a `Response` reader returns a
			// partly filled object rather than null.
			regMetaData = new ParttimeJob();
			regMetaData.orgId = Response.getString(obj, "orgId");
			regMetaData.department = Response.getString(obj, "department");
			regMetaData.jobTitle = Response.getString(obj, "jobTitle");
			regMetaData.orgUserType = Response.getInt(obj, "orgUserType");
		} catch (Exception e) {
		}

		return regMetaData;
	}
}
