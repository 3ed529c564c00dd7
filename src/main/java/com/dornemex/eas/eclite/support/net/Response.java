package com.dornemex.eas.eclite.support.net;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A response of the older network path. The server answers JSON
 * {"success":..., "errorCode":..., "error":..., "data":...}; decodeBody reads the rest of a
 * successful answer.
 */
public abstract class Response {

	public boolean success;
	protected int errorCode;
	protected String error;
	protected boolean exception;
	protected String exceptionMsg;
	protected int exceptionStatusCode;
	private String json;

	protected abstract void decodeBody(JSONObject bodyJSON) throws Exception;

	public void decode(byte[] msgBytes) throws Exception {
		decode(new String(msgBytes, StandardCharsets.UTF_8));
	}

	public void decode(String body) throws Exception {
		json = body;
		JSONObject o = new JSONObject(body);
		success = o.optBoolean("success", false);
		errorCode = o.optInt("errorCode", success ? 0 : -1);
		error = o.isNull("error") ? null : o.optString("error", null);
		if (success) {
			decodeBody(o);
		}
	}

	public boolean isOk() {
		return success && !exception;
	}

	public boolean isSuccess() {
		return isOk();
	}

	public String getError() {
		if (exception) {
			return exceptionMsg;
		}
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/** For answers built from another client's result (the IM client) instead of decoded. */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getExceptionMsg() {
		return exceptionMsg;
	}

	public boolean isException() {
		return exception;
	}

	public void raiseException(String msg) {
		success = false;
		exception = true;
		exceptionMsg = msg;
	}

	public void setExceptionStatusCode(int code) {
		exceptionStatusCode = code;
	}

	public int getExceptionStatusCode() {
		return exceptionStatusCode;
	}

	/** The raw JSON text the server sent. */
	public String getJson() {
		return json;
	}

	/** The string value, or "" where the key is missing or null. */
	public static String getString(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return "";
		}
		return o.optString(key, "");
	}

	public static int getInt(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return 0;
		}
		return o.optInt(key, 0);
	}

	public static long getLong(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return 0;
		}
		return o.optLong(key, 0);
	}

	public static boolean getBoolean(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return false;
		}
		return o.optBoolean(key, false);
	}

	public static JSONArray getJSONArray(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return null;
		}
		return o.optJSONArray(key);
	}

	public static JSONObject getJSONObject(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return null;
		}
		return o.optJSONObject(key);
	}
}
