package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to a subscription change of a public account: success or failure only.
 */
public class SubscribePublicAccountResponse extends SimpleResponse {
}
