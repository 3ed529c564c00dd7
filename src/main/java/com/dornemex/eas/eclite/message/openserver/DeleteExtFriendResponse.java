package com.dornemex.eas.eclite.message.openserver;

/** The answer to DeleteExtFriendRequest: success or failure only. */
public class DeleteExtFriendResponse extends SimpleResponse {
}
