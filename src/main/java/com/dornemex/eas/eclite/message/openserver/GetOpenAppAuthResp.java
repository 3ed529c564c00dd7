package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.BaseResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Who an opened app is granted to: "data" holds the open type (sent as a string) and the ids of
 * the departments, persons and roles.
 */
public class GetOpenAppAuthResp extends BaseResponse {

	private GetOpenAppAuthRespParams params;

	public GetOpenAppAuthRespParams getParams() {
		return params;
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		params = new GetOpenAppAuthRespParams();
		if (data == null) {
			return;
		}
		params.openType = getString(data, "openType");
		readIds(getJSONArray(data, "orgIds"), params.orgIds);
		readIds(getJSONArray(data, "personIds"), params.personIds);
		readIds(getJSONArray(data, "roleIds"), params.roleIds);
	}

	private static void readIds(JSONArray array, List<String> into) {
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			if (!array.isNull(i)) {
				into.add(array.optString(i));
			}
		}
	}

	/** Passed between screens as an intent extra. */
	public static class GetOpenAppAuthRespParams implements Serializable {
		private String openType = "";
		private final List<String> orgIds = new ArrayList<>();
		private final List<String> personIds = new ArrayList<>();
		private final List<String> roleIds = new ArrayList<>();

		public String getOpenType() {
			return openType;
		}

		public List<String> getOrgIds() {
			return orgIds;
		}

		public List<String> getPersonIds() {
			return personIds;
		}

		public List<String> getRoleIds() {
			return roleIds;
		}
	}
}
