package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to SubscribePublicRequest: success or failure only.
 */
public class SubscribePublicResponse extends SimpleResponse {
}
