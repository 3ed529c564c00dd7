package com.dornemex.eas.eclite.support.net;

/**
 * The name some callers give the older path's response; see Response. The three names stand in
 * one line (NetResponse, BaseResponse, NetResult) so that one response serves callbacks of any
 * of them.
 */
public abstract class BaseResponse extends NetResponse {
}
