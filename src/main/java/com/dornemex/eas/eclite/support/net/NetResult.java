package com.dornemex.eas.eclite.support.net;

/**
 * The name some callers give the older path's response; see Response and BaseResponse.
 */
public abstract class NetResult extends BaseResponse {
}
