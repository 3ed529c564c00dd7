package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to AppOperationRequest: success or failure only.
 */
public class AppOperationResponse extends SimpleResponse {
}
