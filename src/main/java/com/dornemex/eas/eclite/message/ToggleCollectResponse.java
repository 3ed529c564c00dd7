package com.dornemex.eas.eclite.message;

/**
 * The answer to ToggleCollectRequest: success or failure only.
 */
public class ToggleCollectResponse extends SimpleResponse {
}
