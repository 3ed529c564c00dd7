/*
 * Turns a paged app list from a response body into PortalModel objects kept on the instance, with
 * total and end taken from the same data object. parse maps each JSON entry onto a model,
 * including classification, size and version fields. A non-blank pid replaces appId, the portal
 * type is always 1, and an image key and URL come from the download URL. The static decodeAppJson
 * parses an array into a fresh list and leaves the instance alone.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLightResponse extends Response {

	private int total;
	private boolean end;
	private List<PortalModel> portalModels;



	public AppLightResponse() {
		portalModels = new LinkedList<PortalModel>();
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// Without a data object nothing changes; with one, a missing list key throws before total
		// and end are read.
		if (!bodyJSON.isNull("data")) {
			JSONObject data = bodyJSON.getJSONObject("data");
			JSONArray arrs = data.getJSONArray("list");
			JSONObject obj = null;
			for (int i = 0; i < arrs.length(); i++) {
				obj = arrs.getJSONObject(i);
				// The constructor's list keeps growing across decodes on the same instance.
				portalModels.add(parse(obj));
			}

			total = getInt(data, "total");
			end = getBoolean(data, "end");
		}
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}

	/**
	 * 解析服务器返回的应用json对象
	 */
	public static List<PortalModel> decodeAppJson(JSONArray dataArray)
			throws Exception {
		List<PortalModel> portalModels = new ArrayList<PortalModel>();
		for (int i = 0; i < dataArray.length(); i++) {
			portalModels.add(parse(dataArray.getJSONObject(i)));
		}
		return portalModels;
	}

	private static PortalModel parse(JSONObject obj) throws Exception {
		PortalModel portalModel = new PortalModel();
		portalModel.setAppType(getInt(obj, "appType"));
		portalModel.setAppName(getString(obj, "appName"));
		// Gives an empty string when appId is absent; the pid check below may replace it.
		portalModel.setAppId(obj.optString("appId"));
		portalModel.setAppClientId(getInt(obj, "appClientId"));
		portalModel.setAppNote(getString(obj, "appDesc"));
		portalModel.setAppLogo(getString(obj, "appLogo"));
		portalModel.setAppDldURL(getString(obj, "downloadURL"));
		portalModel.setAppClientSchema(getString(obj, "appClientSchema"));
		portalModel.setAppClientVersion(getString(obj, "appClientVersion"));
		portalModel.setWebURL(getString(obj, "webURL"));
		portalModel.setPid(getString(obj, "pid"));
		portalModel.setClassifyId(getInt(obj, "classifyId"));
		portalModel.setClassifyName(getString(obj, "classifyName"));
		portalModel.setSize(getString(obj, "size"));
		portalModel.setVersion(getString(obj, "versionInfo"));
		if (obj.has("packageName"))
			portalModel.setPackageName(getString(obj, "packageName"));

		// pid "p1" with appId "a1" yields appId "p1"; a blank pid keeps "a1".
		if (!StringUtils.isStickBlank(portalModel.getPid()))
			portalModel.setAppId(portalModel.getPid());

		portalModel.setPortalType(1);
		makeAsynImageSupport(portalModel);
		return portalModel;
	}

	private static void makeAsynImageSupport(PortalModel portalModel) {
		// The image key is the MD5 of the download URL, so apps sharing a URL share a key; a blank
		// URL sets neither field.
		if (!StringUtils.isBlank(portalModel.getAppDldURL())) {
			portalModel.imageID = MD5.toMD5(portalModel.getAppDldURL());
			portalModel.imageUrl = portalModel.getAppLogo();
		}
	}

	public List<PortalModel> getApps() {
		return portalModels;
	}

	public void setApps(List<PortalModel> apps) {
		this.portalModels = apps;
	}
}
