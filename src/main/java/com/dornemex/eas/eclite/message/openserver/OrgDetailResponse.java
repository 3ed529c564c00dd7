package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

import org.json.JSONObject;

/**
 * One department of the organisation: its id, name, parent and how many people it has.
 */
public class OrgDetailResponse extends SimpleResponse {

	private OrgDetail orgDetail;

	public static class OrgDetail {
		public String id;
		public String name;
		public String parentId;
		public int personCount;

		public String getName() {
			return name;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof OrgDetail)) {
				return false;
			}
			OrgDetail other = (OrgDetail) o;
			return eq(id, other.id) && eq(name, other.name) && eq(parentId, other.parentId)
					&& personCount == other.personCount;
		}

		@Override
		public int hashCode() {
			return ((id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode())) * 31 + personCount;
		}

		private static boolean eq(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data != null) {
			orgDetail = new OrgDetail();
			orgDetail.id = getString(data, "id");
			orgDetail.name = getString(data, "name");
			orgDetail.parentId = getString(data, "parentId");
			orgDetail.personCount = getInt(data, "personCount");
		}
	}

	public OrgDetail getOrgDetail() {
		return orgDetail;
	}
}
