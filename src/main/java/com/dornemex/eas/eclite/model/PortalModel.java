package com.dornemex.eas.eclite.model;

import android.database.Cursor;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * An app of the app center (light app, web app, native app). It is stored locally as its JSON
 * (toJson / fromCursor) and parsed from the server's app JSON (parse).
 */
public class PortalModel extends ImageUitls.AsynImageSupport {

	private static final long serialVersionUID = 1L;
	private static final Gson GSON = new Gson();

	/** Row types of the sorted app list: a group title, an app, an empty slot. */
	public static final int TYPE_TITLE = 1;
	public static final int TYPE_APP = 2;
	public static final int TYPE_EMPTY = 3;

	private String appId;
	private String pid;
	private String appName;
	private int appType;
	private int appClientId;
	@SerializedName(value = "appNote", alternate = {"appDesc"})
	private String appNote;
	private String appLogo;
	@SerializedName(value = "appDldURL", alternate = {"downloadURL"})
	private String appDldURL;
	private String appClientSchema;
	private String appClientVersion;
	private String webURL;
	private String detailURL;
	private String packageName;
	private int classifyId;
	private String classifyName;
	/** The brand the app's category is, where the server's category carries one. */
	public String brandId;
	private String size;
	@SerializedName(value = "version", alternate = {"versionInfo"})
	private String version;
	private String localVersion;
	private int portalType;
	private int appActionMode;
	private int addSourceType;
	private String[] tags;
	private String defaultDrawableId;
	private boolean deleted;
	private int type = TYPE_APP;

	public int FIsFree;
	public String FProfile;
	public boolean fIsBout;
	public boolean accessControl;
	public String accessControlIndexUrl;
	public int authType;
	public int canOpen;
	public boolean isOpen;
	public int openStatus;
	public int orderState;
	public String orderUrl;
	public int reqStatus;
	public boolean hasNotice;
	public boolean isNew;
	public boolean miniApp;
	public String domainName;
	public int supportType;
	public String[] infoUrls;
	public String[] infoCaseUrls;
	public boolean isEnableHybrid;
	public JsonObject hybridInfo;
	public int tagId;
	public String tagName;
	public int seq;
	public int gseq;
	public int cseq;

	/** An app of the server's app JSON. */
	public static PortalModel parse(JSONObject o) {
		return GSON.fromJson(o.toString(), PortalModel.class);
	}

	public String toJson() {
		return GSON.toJson(this);
	}

	/** The app stored in the row's "json" column. */
	public static PortalModel fromCursor(Cursor c) {
		return GSON.fromJson(c.getString(c.getColumnIndexOrThrow("json")), PortalModel.class);
	}

	/** The app id of the row. */
	public static String fromIdCursor(Cursor c) {
		return c.getString(c.getColumnIndexOrThrow("id"));
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public int getAppClientId() {
		return appClientId;
	}

	public void setAppClientId(int appClientId) {
		this.appClientId = appClientId;
	}

	public String getAppNote() {
		return appNote;
	}

	public void setAppNote(String appNote) {
		this.appNote = appNote;
	}

	public String getAppLogo() {
		return appLogo;
	}

	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}

	public String getAppDldURL() {
		return appDldURL;
	}

	public void setAppDldURL(String appDldURL) {
		this.appDldURL = appDldURL;
	}

	public String getAppClientSchema() {
		return appClientSchema;
	}

	public void setAppClientSchema(String appClientSchema) {
		this.appClientSchema = appClientSchema;
	}

	public String getAppClientVersion() {
		return appClientVersion;
	}

	public void setAppClientVersion(String appClientVersion) {
		this.appClientVersion = appClientVersion;
	}

	public String getWebURL() {
		return webURL;
	}

	public void setWebURL(String webURL) {
		this.webURL = webURL;
	}

	public String getDetailURL() {
		return detailURL;
	}

	public void setDetailURL(String detailURL) {
		this.detailURL = detailURL;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getClassifyId() {
		return classifyId;
	}

	public void setClassifyId(int classifyId) {
		this.classifyId = classifyId;
	}

	public String getClassifyName() {
		return classifyName;
	}

	public void setClassifyName(String classifyName) {
		this.classifyName = classifyName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLocalVersion() {
		return localVersion;
	}

	public void setLocalVersion(String localVersion) {
		this.localVersion = localVersion;
	}

	public int getPortalType() {
		return portalType;
	}

	public void setPortalType(int portalType) {
		this.portalType = portalType;
	}

	public int getAppActionMode() {
		return appActionMode;
	}

	/** 1 where the admin added the app, 2 where the user did. */
	public int getAddSourceType() {
		return addSourceType;
	}

	public String[] getTags() {
		return tags;
	}

	/** A drawable id (as text) of a built-in app's icon, or null. */
	public String getDefaultDrawableId() {
		return defaultDrawableId;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
