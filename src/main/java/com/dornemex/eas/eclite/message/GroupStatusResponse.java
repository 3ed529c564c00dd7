package com.dornemex.eas.eclite.message;

/**
 * The answer to GroupStatusRequest: success or failure only.
 */
public class GroupStatusResponse extends SimpleResponse {
}
