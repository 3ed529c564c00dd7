package com.dornemex.eas.eclite.support.net;

/**
 * The name some callers give the older request path; see NetClient.
 */
public class AsyncNetClient extends NetClient {
}
