package com.melvenix.android.packet.account;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.galvonex.filemanager.core.FileManagerHelper;
import com.melvenix.android.network.HttpParameters;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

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

    /** The user's own work phone and work mail; an empty one is left as it was. */
    public static HttpClientKDCommonPostPacket setUpPersonInfo(String workMobile, String workMail) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mInterfaceUrl = "/account/setup_person_info.json";
        packet.mHttpParameters.put("workMobile", workMobile);
        packet.mHttpParameters.put("workMail", workMail);
        return packet;
    }

    /** The user's own profile; an empty field is left as it was. The answer is the user. */
    public static HttpClientKDCommonPostPacket updateProfile(String name, String department, String jobTitle,
                                                             String workMobile, String workMail) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket();
        packet.mInterfaceUrl = "/account/update_profile.json";
        packet.mHttpParameters.put("name", name);
        packet.mHttpParameters.put("department", department);
        packet.mHttpParameters.put("job_title", jobTitle);
        packet.mHttpParameters.put("workMobile", workMobile);
        packet.mHttpParameters.put("workMail", workMail);
        return packet;
    }

    /** The user's new portrait, sent as the multipart field "image"; the answer is the user. */
    public static HttpClientKDCommonPostPacket updateProfileImage(final HttpParameters.FileParameter image) {
        HttpClientKDCommonPostPacket packet = new HttpClientKDCommonPostPacket() {
            @Override
            protected Request.Builder newRequest() {
                MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : parameters().entrySet()) {
                    body.addFormDataPart(e.getKey(), e.getValue());
                }
                File file = new File(image.path);
                body.addFormDataPart("image", file.getName(),
                        RequestBody.create(MediaType.parse(image.fileType), file));
                return new Request.Builder().url(url()).post(body.build());
            }
        };
        packet.mInterfaceUrl = "/account/update_profile_image.json";
        return packet;
    }
}
