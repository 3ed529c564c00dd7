package com.dornemex.eas.eclite.message.openserver;

/**
 * The person of GetPersonsByOidsRequest, or none: the same answer as GetPersonInfoResponse's.
 */
public class GetPersonsByOidsResponse extends GetPersonInfoResponse {
}
