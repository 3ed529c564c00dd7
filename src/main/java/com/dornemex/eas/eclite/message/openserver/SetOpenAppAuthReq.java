package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Saves who an app is opened to: the open type, the departments, persons and roles (comma
 * separated ids), whether opening needs approval (state) and the operation.
 */
public class SetOpenAppAuthReq extends Request {

	private String oId;
	private String eId;
	private String appId;
	private String deptId;
	private String personIds;
	private String roleIds;
	private int state;
	private int operation;

	public void setOId(String oId) {
		this.oId = oId;
	}

	public void setEId(String eId) {
		this.eId = eId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public void setPersonIds(String personIds) {
		this.personIds = personIds;
	}

	public void setRoleIds(String roleIds) {
		this.roleIds = roleIds;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	@Override
	public Pair[] getParams() {
		return new Pair[]{p("oId", oId), p("eId", eId), p("appId", appId), p("deptId", deptId),
				p("personIds", personIds), p("roleIds", roleIds), p("state", state), p("operation", operation)};
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/app/setOpenAppAuth");
	}
}
