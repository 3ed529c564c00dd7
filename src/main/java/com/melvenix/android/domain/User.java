package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/** A user of the platform as the server describes one (the signed-in user or another). */
public class User implements Serializable {

    public String id;
    public String screenName;
    public String userName;
    public String companyName;
    public String userDomain;
    public String email;
    public String department;
    public String profileImageUrl;
    public String workMobile;
    public String workMail;
    public String job_title;
    public String xtOpenId;
    public int topicCount;
    public int statusesCount;
    public int friendsCount;
    public int followersCount;
    public int favouritesCount;
    private boolean publicUser;
    private boolean teamUser;
    private String defaultNetworkType;

    public User() {
    }

    public String getEmail() {
        return email;
    }

    /** Reads the server's user object; missing fields stay empty (or 0). */
    public User(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optString("id", "");
        screenName = json.optString("screen_name", "");
        userName = json.optString("name", "");
        companyName = json.optString("companyName", "");
        userDomain = json.optString("domainName", "");
        email = json.optString("email", "");
        department = json.optString("department", "");
        profileImageUrl = json.optString("profile_image_url", "");
        workMobile = json.optString("workMobile", "");
        workMail = json.optString("workMail", "");
        job_title = json.optString("job_title", "");
        xtOpenId = json.optString("xtOpenId", "");
        topicCount = json.optInt("topics_count", 0);
        statusesCount = json.optInt("statuses_count", 0);
        friendsCount = json.optInt("friends_count", 0);
        followersCount = json.optInt("followers_count", 0);
        favouritesCount = json.optInt("favourites_count", 0);
        publicUser = json.optBoolean("publicUser", false);
        teamUser = json.optBoolean("isTeamUser", false);
        defaultNetworkType = json.optString("networkType", "");
    }

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getXtOpenId() {
        return xtOpenId;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public int getStatusesCount() {
        return statusesCount;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public boolean getPublicUser() {
        return publicUser;
    }

    public void setPublicUser(boolean publicUser) {
        this.publicUser = publicUser;
    }

    /** True for a member of the company network (not a public account). */
    public boolean getTeamUser() {
        return teamUser;
    }

    public String getDefaultNetworkType() {
        return defaultNetworkType;
    }

    public void setDefaultNetworkType(String defaultNetworkType) {
        this.defaultNetworkType = defaultNetworkType;
    }
}
