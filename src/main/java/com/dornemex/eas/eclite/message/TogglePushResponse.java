package com.dornemex.eas.eclite.message;

/**
 * The answer to TogglePushRequest: success or failure only.
 */
public class TogglePushResponse extends SimpleResponse {
}
