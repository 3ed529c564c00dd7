package com.dornemex.eas.eclite.message.openserver;

/**
 * Asks the open server for a person by open id, to tell whether the person is in the user's own company:
 * GetPersonInfoRequest's parameters on the by-open-id path.
 */
public class GetPersonByOpenIdRequest extends GetPersonInfoRequest {

	@Override
	public void genMetaData() {
		setTypeAndAction(TYPE_OPEN, "openaccess/person/getPersonByOpenId");
	}
}
