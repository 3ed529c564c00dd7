package com.dornemex.eas.eclite.message.openserver;

/**
 * The external persons of GetExtPersonsByIdsRequest, read as GetPersonsByIdsResponse reads its.
 */
public class GetExtPersonsByIdsResponse extends GetPersonsByIdsResponse {
}
