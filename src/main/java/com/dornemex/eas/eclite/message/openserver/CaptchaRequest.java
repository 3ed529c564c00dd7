package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for a new picture code (its id; the picture is fetched by id).
 */
public class CaptchaRequest extends Request {


	@Override
	public Pair[] getParams() {
		return new Pair[0];
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/user/captcha");
	}
}
