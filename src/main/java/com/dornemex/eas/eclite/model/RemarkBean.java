package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What the user noted down about an external contact ("remark" of the person's JSON): the name,
 * company and job title as the user gave them.
 */
public class RemarkBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String companyName;
	public String jobTitle;

	public static RemarkBean parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		RemarkBean bean = new RemarkBean();
		bean.name = json.optString("name");
		bean.companyName = json.optString("companyName");
		bean.jobTitle = json.optString("jobTitle");
		return bean;
	}
}
