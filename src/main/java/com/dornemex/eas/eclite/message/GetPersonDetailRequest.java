package com.dornemex.eas.eclite.message;

/**
 * Asks for one person's details by person id (the same card PersonInfoRequest asks for).
 */
public class GetPersonDetailRequest extends PersonInfoRequest {

	public GetPersonDetailRequest(String personId) {
		setPersonId(personId);
	}
}
