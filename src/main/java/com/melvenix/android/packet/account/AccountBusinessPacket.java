package com.melvenix.android.packet.account;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.galvonex.filemanager.core.FileManagerHelper;

/**
 * Requests of the older account API about people: a user's public profile, following and
 * unfollowing a user, and who sent an invitation (by the invitation's token). Each is built, not sent.
 */
public final class AccountBusinessPacket {

    private AccountBusinessPacket() {
    }

    /** Where a file of the server is written while it downloads: beside its local path. */
    public static String getKdFileTmpPath(KdFileInfo info) {
        return FileManagerHelper.getLocalFilePath(info) + ".tmp";
    }

    public static HttpClientKDCommonGetPacket showUser(String userId) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mInterfaceUrl = "/users/show.json";
        packet.mHttpParameters.put("user_id", userId);
        return packet;
    }

    /** Whether user_a follows user_b: the answer holds "true" or "false". */
    public static HttpClientKDCommonGetPacket existsFriendship(String userA, String userB) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mInterfaceUrl = "/friendships/exists.json";
        packet.mHttpParameters.put("user_a", userA);
        packet.mHttpParameters.put("user_b", userB);
        return packet;
    }

    public static HttpClientKDCommonPostPacket createFriendship(String userId) {
        return friendship("/friendships/create.json", userId);
    }

    public static HttpClientKDCommonPostPacket destroyFriendship(String userId) {
        return friendship("/friendships/destroy.json", userId);
    }

    private static HttpClientKDCommonPostPacket friendship(String path, String userId) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mInterfaceUrl = path;
        packet.mHttpParameters.put("user_id", userId);
        return packet;
    }

    /** The inviter of an invitation link; asked before the user has an account, so no network goes along. */
    public static HttpClientKDCommonGetPacket getInviterUserByToken(String token) {
        HttpClientKDCommonGetPacket packet = new HttpClientKDCommonGetPacket();
        packet.mInterfaceUrl = "/invite/getUserByToken.json";
        packet.mHttpParameters.put("token", token);
        packet.setRemoveNetworkType(true);
        return packet;
    }
}
