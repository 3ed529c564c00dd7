package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetResult;

import org.json.JSONObject;

/**
 * An answer that carries nothing but success or failure.
 */
public class SimpleResponse extends NetResult {

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		// success, errorCode and error are all there is
	}
}
