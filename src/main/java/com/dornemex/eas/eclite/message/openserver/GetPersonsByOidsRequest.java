package com.dornemex.eas.eclite.message.openserver;

/**
 * Asks the open server for a person by open id (oId): GetPersonInfoRequest under the name some callers use.
 */
public class GetPersonsByOidsRequest extends GetPersonInfoRequest {

	public void setOId(String oId) {
		setOpenId(oId);
	}
}
