package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to TrustDeviceSmsRequest: success or failure only.
 */
public class TrustDeviceSmsResponse extends com.dornemex.eas.eclite.message.SimpleResponse {
}
