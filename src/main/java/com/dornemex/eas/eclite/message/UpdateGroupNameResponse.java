package com.dornemex.eas.eclite.message;

/**
 * The answer to UpdateGroupNameRequest: success or failure only.
 */
public class UpdateGroupNameResponse extends SimpleResponse {
}
