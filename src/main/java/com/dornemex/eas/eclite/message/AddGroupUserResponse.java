package com.dornemex.eas.eclite.message;

/**
 * The answer to AddGroupUserRequest: success or failure only.
 */
public class AddGroupUserResponse extends SimpleResponse {
}
