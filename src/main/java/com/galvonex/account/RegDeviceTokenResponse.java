package com.galvonex.account;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to RegDeviceTokenRequest: success or failure only.
 */
public class RegDeviceTokenResponse extends SimpleResponse {
}
