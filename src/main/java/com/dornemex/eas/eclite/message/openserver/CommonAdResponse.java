package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The banner ad of CommonAdRequest; null where the module has none.
 */
public class CommonAdResponse extends Response {

	public CommonAd ad;

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = getJSONObject(bodyJSON, "data");
		if (data == null) {
			return;
		}
		ad = new CommonAd();
		ad.key = getString(data, "key");
		ad.title = getString(data, "title");
		ad.pictureUrl = getString(data, "pictureUrl");
		ad.detailUrl = getString(data, "detailUrl");
		ad.location = getString(data, "location");
		ad.canClose = getBoolean(data, "canClose");
		ad.closeType = getInt(data, "closeType");
	}
}
