package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer of QueryAppAuthRequest: the names of the departments asked for (see OrgNamesResp,
 * the type its caller reads).
 */
public class QueryAppAuthResponse extends OrgNamesResp {
}
