package com.dornemex.eas.eclite.message;

/**
 * The answer to DelGroupUserRequest: success or failure only.
 */
public class DelGroupUserResponse extends SimpleResponse {
}
