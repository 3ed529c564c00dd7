package com.dornemex.eas.eclite.message.openserver;

/**
 * The answer to InviteMembersRequest, read as AddFriendResponse (its callers cast it so).
 */
public class InviteMembersResponse extends AddFriendResponse {
}
