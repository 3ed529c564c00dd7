package com.dornemex.eas.eclite.message.openserver;

/**
 * The person (with the company, eid, it belongs to) of GetPersonByOpenIdRequest, or none; read as
 * GetPersonInfoResponse reads it.
 */
public class GetPersonByOpenIdResponse extends GetPersonInfoResponse {
}
