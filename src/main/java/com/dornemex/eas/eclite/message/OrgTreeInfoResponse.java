/*
 * Parses one organisation node from the response's "data" object: its id, name and parent id, its
 * child organisations and its staff list. A missing or JSON-null "data" sets isOrgNull and leaves
 * every other field at its default. Callers should therefore check isOrgNull before reading the
 * rest. The getters return the live lists.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织架构中 某个组织及其下级信息
 *
 */
public class OrgTreeInfoResponse extends Response {

	// 当前组织的Id
	private String id;
	// 当前组织的名称
	private String name;
	// 当前组织的上级Id，如果没有上级，则为null
	private String parentId;
	// 当前组织的下级组织
	private List<OrgInfo> children = new LinkedList<OrgInfo>();

    private ArrayList<String> person = new ArrayList<String>();
    
    /**
     * Filled from "personlist", one entry per array element, in order.
     */
    private ArrayList<PersonDetail> perdetail = new ArrayList<PersonDetail>();

	// 组织结构为空
	private boolean isOrgNull = false;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// "data" counts as empty both when absent and when it is JSON null; the second case is
		// checked by its string form.
		if (data == null || "null".equals(data.toString())) {
			isOrgNull = true;
			return;
		}

		id = data.optString("id");
		name = data.optString("name");
		parentId = data.optString("parentId");
		// 若解析出parentId为“null”则为parentId为null
		if ("null".equals(parentId)) {
			parentId = null;
		}

		/** parse childList ----star**/

		if (data.has("children") && !data.isNull("children")) {
			// children is parsed only when the key is present and not null.
			JSONArray child = data.getJSONArray("children");
			for (int i = 0; i < child.length(); ++i) {
				JSONObject o = child.getJSONObject(i);
				OrgInfo info = new OrgInfo();
				info.id = o.optString("id");
				info.name = o.optString("name");
				info.personCount = o.optString("personCount");
				// Each child's parentId is set to this node's id, not read from the child JSON.
				info.parentId = id;
				this.children.add(info);
			}
		}
		/** parse childList ----end**/

		if (data.has("person")) {
		}

		if (data.has("personlist")) {
			JSONArray personObjs = data.getJSONArray("personlist");
			for (int i = 0; i < personObjs.length(); ++i) {
				JSONObject personObj = personObjs.getJSONObject(i);
				PersonDetail personDetail = new PersonDetail();
				personDetail.id = personObj.optString("id");
				// hasOpened is stored as 1 or 0, with a missing value counting as 0. isAdmin
				// becomes manager through optInt, which gives 0 when absent.
				personDetail.hasOpened = personObj.optBoolean("hasOpened") ? 1 : 0;
				personDetail.status = personObj.optInt("status");
				personDetail.photoId = personObj.optString("photoId");
				personDetail.name = personObj.optString("name");
				personDetail.manager = personObj.optInt("isAdmin");
				personDetail.photoUrl = personObj.optString("photoUrl");
				personDetail.jobTitle = personObj.optString("jobTitle");
				perdetail.add(personDetail);
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentId() {
		return parentId;
	}

	public List<OrgInfo> getChildren() {
		return children;
	}

	public ArrayList<String> getPerson() {
		return person;
	}

	public ArrayList<PersonDetail> getPerdetail() {
		return perdetail;
	}

	public boolean isOrgNull() {
		return isOrgNull;
	}
}
