package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.data.entity.AppSortedEntity;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the order of the workbench's apps and the workbench style they are shown in.
 */
public class PortalOrderRequest extends Request {

	private List<PortalModel> data;
	private int style;

	@Override
	public Pair[] getParams() {
		JSONArray ids = new JSONArray();
		if (data != null) {
			for (PortalModel m : data) {
				ids.put(m.getAppId());
			}
		}
		return Pair.p("appIds", ids.toString()).p("style", style).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_MCLOUD, "portal/order.action");
	}

	public void setData(List<PortalModel> data) {
		this.data = data;
	}

	/** The apps of each section in turn, in the order the sections stand. */
	public void setSortedEntities(List<AppSortedEntity> entities) {
		List<PortalModel> models = new ArrayList<PortalModel>();
		for (AppSortedEntity entity : entities) {
			models.addAll(entity.appList);
		}
		this.data = models;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
