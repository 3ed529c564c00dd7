package com.dornemex.eas.eclite.message;

/**
 * The answer to DelGroupRecordRequest: success or failure only.
 */
public class DelGroupRecordResponse extends SimpleResponse {
}
