package com.dornemex.eas.eclite.message;

/**
 * The answer to RemoveDeviceTokenRequest: success or failure only.
 */
public class RemoveDeviceTokenResponse extends SimpleResponse {
}
