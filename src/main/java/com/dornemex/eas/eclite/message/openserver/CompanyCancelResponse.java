package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.message.SimpleResponse;

/**
 * The answer to CompanyCancelRequest: success or the server's error.
 */
public class CompanyCancelResponse extends SimpleResponse {
}
