package com.dornemex.eas.eclite.message;

/**
 * The answer to GroupMarkAllAsReadRequest: success or failure only.
 */
public class GroupMarkAllAsReadResponse extends SimpleResponse {
}
