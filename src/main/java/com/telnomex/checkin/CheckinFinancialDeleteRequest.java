/*
 * Deletes one clock-in increment record on the attendance service. The record id comes from
 * setRecordId and is sent with the enterprise id, the typed login name and the user's org id as
 * form parameters. The raw reply is parsed as a JSONObject. setRecordId must be called before the
 * request is sent, because getParams reads the field at send time.
 */
package com.telnomex.checkin;

import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinFinancialDeleteRequest extends Request<JSONObject> {

	/**
	 * The record id stays null until setRecordId is called, and that null is then put into the
	 * parameter map unchanged.
	 */
	private String recordId;

	public CheckinFinancialDeleteRequest(Response.ResponseCallback<JSONObject> responseCallback) {
		super(1, UrlUtils.toAttendanceUrl("/attFinance/deleteClockInIncrement"), responseCallback);
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("eid", Me.get().open_eid);
		params.put("account", UserPrefs.getInputUserName());
		// The userId parameter is filled from the org id on Me, not from the person id.
		params.put("userId", Me.get().oId);
		params.put("recordId", recordId);
		return params;
	}

	@Override
	protected boolean handleRawResultData() {
		return true;
	}

	@Override
	protected JSONObject parse(String s) throws ParseException {
		// A non-JSON reply is rethrown as ParseException.
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			throw new ParseException(e);
		}
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
}
