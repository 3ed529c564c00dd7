package com.dornemex.eas.eclite.message;

/**
 * The answer to GroupDeleteRequest: success or failure only.
 */
public class GroupDeleteResponse extends SimpleResponse {
}
