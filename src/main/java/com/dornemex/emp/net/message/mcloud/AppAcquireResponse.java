/*
 * Decodes a paged app list from a response body into PortalModel objects, together with the total
 * and end values. Callers must call setFirst and setApp_type before decoding, because decodeBody
 * reads both. For app type 0 it also caches the raw list JSON in shared config, and when isFirst
 * is set it bulk-inserts the parsed apps through dbHelper. decodeAppJson runs the same per-entry
 * parse as a static helper that touches no instance state, config or database.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAcquireResponse extends Response {

	private int total;
	private boolean end;
	private List<PortalModel> portalModels;
	private XTAppChooseDaoHelper dbHelper;
	/**
	 * Only true lets saveInstalledApps write to the database; it stays false unless setFirst is
	 * called.
	 */
	private boolean isFirst = false;
	/**
	 * Zero, the default, turns on caching and saving in decodeBody; any other value skips both.
	 */
	private int app_type = 0;

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setApp_type(int app_type) {
		this.app_type = app_type;
	}

	public AppAcquireResponse() {
		portalModels = new LinkedList<PortalModel>();
		dbHelper = new XTAppChooseDaoHelper("");
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// A null or missing data object leaves the list, total and end untouched; a data object
		// without a list array throws from getJSONArray.
		if (!bodyJSON.isNull("data")) {
			JSONObject data = bodyJSON.getJSONObject("data");
			JSONArray arrs = data.getJSONArray("list");
			JSONObject obj = null;
			for (int i = 0; i < arrs.length(); i++) {
				obj = arrs.getJSONObject(i);
				// Appends to the existing list, so decoding twice into the same instance keeps the
				// first batch as well.
				portalModels.add(parse(obj));
			}
			if(app_type == 0){
				// Caches the raw array text, not the parsed models, under app_can_added_key for
				// the current open_eid.
				ShellSPConfigModule.getInstance().putString(Me.get().open_eid, "app_can_added_key", arrs.toString());
				saveInstalledApps(portalModels);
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
		// optString gives an empty string when appId is absent, and a non-blank pid below replaces
		// it anyway.
		portalModel.setAppId(obj.optString("appId"));
		portalModel.setAppClientId(getInt(obj, "appClientId"));
		portalModel.setAppNote(getString(obj, "appDesc"));
		portalModel.setAppLogo(getString(obj, "appLogo"));
		portalModel.setAppDldURL(getString(obj, "downloadURL"));
		portalModel.setAppClientSchema(getString(obj, "appClientSchema"));
		portalModel.setAppClientVersion(getString(obj, "appClientVersion"));
		portalModel.setWebURL(getString(obj, "webURL"));
		portalModel.setPid(getString(obj, "pid"));
		if (obj.has("packageName"))
			portalModel.setPackageName(getString(obj, "packageName"));

		// A non-blank pid wins: pid "p1" with appId "a1" leaves appId as "p1".
		if (!StringUtils.isStickBlank(portalModel.getPid()))
			portalModel.setAppId(portalModel.getPid());

		portalModel.setPortalType(1);
		makeAsynImageSupport(portalModel);
		return portalModel;
	}

	private void saveInstalledApps(List<PortalModel> portalModels) {
		// Inserts every model in the list passed in, which includes any batches appended by
		// earlier decodes.
		if (isFirst && portalModels != null)
			dbHelper.bulkInsert(portalModels);
	}

	private static void makeAsynImageSupport(PortalModel portalModel) {
		if (!StringUtils.isBlank(portalModel.getAppDldURL())) {
			// Equal download URLs give equal imageIDs; a blank URL leaves both image fields unset,
			// even when a logo exists.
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
