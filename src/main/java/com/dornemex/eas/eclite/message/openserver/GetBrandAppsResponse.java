package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories that GetBrandAppsRequest asked.
 */
public class GetBrandAppsResponse extends Response {

	public List<LightAppBrand> brandList = new ArrayList<LightAppBrand>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONArray array = getJSONArray(bodyJSON, "data");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				LightAppBrand brand = new LightAppBrand();
				brand.brandId = getString(o, "brandId");
				brand.brandName = getString(o, "brandName");
				brand.bannerPath = getString(o, "bannerPath");
				brandList.add(brand);
			}
		}
	}
}
