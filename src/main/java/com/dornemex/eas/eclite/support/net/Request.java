package com.dornemex.eas.eclite.support.net;

/**
 * A request of the older network path: an action path on the server (by server type) and form
 * parameters. Subclasses name their action in genMetaData and their parameters in getParams.
 */
public abstract class Request {

	/** The EMP (message) server. */
	public static final int TYPE_EMP = 1;
	/** The app portal (mcloud) server. */
	public static final int TYPE_MCLOUD = 2;
	/** The open server (accounts, persons, companies). */
	public static final int TYPE_OPEN = 3;

	/** Parameters as a form (the default). */
	public static final int MODE_FORM = 1;
	/** The body is the JSON object of getPureJSON. */
	public static final int MODE_JSON = 2;

	private int type = TYPE_EMP;
	private int mode = MODE_FORM;
	private String actionPath;
	private boolean metaReady;

	public abstract Pair[] getParams();

	public abstract void genMetaData();

	protected void setTypeAndAction(int type, String actionPath) {
		this.type = type;
		this.actionPath = actionPath;
		metaReady = true;
	}

	public void setActionPath(String actionPath) {
		ensureMeta();
		this.actionPath = actionPath;
	}

	public String getActionPath() {
		ensureMeta();
		return actionPath;
	}

	public int getType() {
		ensureMeta();
		return type;
	}

	protected void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		ensureMeta();
		return mode;
	}

	/** The JSON body of a MODE_JSON request. */
	public org.json.JSONObject getPureJSON() throws Exception {
		return new org.json.JSONObject();
	}

	/** A file sent with the parameters as a multipart upload, or null for a plain form post. */
	public java.io.File getUploadFile() {
		return null;
	}

	/** The form field name of the uploaded file. */
	public String getUploadName() {
		return "file";
	}

	protected Pair p(String name, Object value) {
		return new Pair(name, value == null ? null : String.valueOf(value));
	}

	private void ensureMeta() {
		if (!metaReady) {
			metaReady = true;
			genMetaData();
		}
	}
}
