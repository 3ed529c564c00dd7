package com.dornemex.eas.eclite.message;

/**
 * The answer to GroupTopRequest: success or failure only.
 */
public class GroupTopResponse extends SimpleResponse {
}
