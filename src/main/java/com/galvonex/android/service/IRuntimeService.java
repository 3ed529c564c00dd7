package com.galvonex.android.service;

import org.json.JSONObject;

/**
 * The "runtime" service: what the lower layers need to know about the signed-in user, the team
 * and the client, without depending on the app's classes. Provided by RuntimeProvider.
 */
public interface IRuntimeService {
    String consumerKey();

    String consumerSecret();

    String contactJson();

    boolean debugAble();

    String eid();

    String headerSignature();

    String host();

    boolean isMixedCloud();

    String jobNo();

    String networkId();

    String oid();

    String openToken();

    Object teamParams(String key, Class type);

    <T> T teamParams(String key, T defValue);

    String userAgent();

    String userHeadUrl();

    String userId();

    JSONObject userInfos();

    String userName();
}
