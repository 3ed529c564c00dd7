/*
 * Keeps a local copy of the server's concern rules and answers whether a group or person is
 * covered by them. syncConcern fetches the full list only when the given update time is newer than
 * the stored one. It parses the list on a general thread pool, splits the ids into group, _ext
 * person and other person sets, stores them through ImPrefsHelper and posts
 * ConcernRuleChangedEvent. isConcerned and isConcernedByType then read those stored sets, so they
 * reflect the last completed sync. addPerson and delPerson only send requests and do not touch the
 * stored sets.
 */
package com.galvonex.im;

import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;
import com.galvonex.im.event.ConcernRuleChangedEvent;
import com.galvonex.imsdk.util.ImPrefsHelper;
import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernApi {

    /**
     * 获取需要关注的人列表
     */
    private static void queryPersons(final Response.ResponseCallback<String> callback) {
        // Sends no body. The callback receives the response text, which syncConcern parses as a
        // JSON array.
        JSONRequest request = new JSONRequest("openapi/client/v1/msgassist/concern/queryPersons", null, callback);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 关注单个人
     */
    public static void addPerson(String personId, final Response.ResponseCallback<String> callback) {
        JSONObject object = new JSONObject();
        try {
            // A null personId makes put remove the key, so the request body becomes an empty
            // object.
            object.put("personId", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONRequest request = new JSONRequest("openapi/client/v1/msgassist/concern/addPerson", object.toString(), callback);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 取消关注单个人
     */
    public static void delPerson(String personId, final Response.ResponseCallback<String> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("personId", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONRequest request = new JSONRequest("openapi/client/v1/msgassist/concern/delPerson", object.toString(), callback);
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 同步关注规则
     */
    public static void syncConcern(final long updateTime) {
        // The stored time acts as a version: a call with an equal or older updateTime does
        // nothing, so repeated syncs with the same time make no request.
        if (ImPrefsHelper.getConcernRuleUpdateTime() < updateTime) {
            queryPersons(new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(final String response) {
                    // Parsing and storing run off the callback thread on the general pool.
                    ImThreadPool.getGeneralPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            JSONArray array = null;
                            try {
                                array = new JSONArray(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (array != null) {
                                Set<String> groupIds = null;
                                Set<String> extIds = null;
                                Set<String> personIds = null;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.optJSONObject(i);
                                    // Only entries whose type is 1 count. Each such entry may add
                                    // both a group id and a person id, and blank ids are skipped.
                                    if (object != null && object.optInt("type") == 1) {
                                        String groupId = object.optString("groupId");
                                        if (!StringUtils.isBlank(groupId)) {
                                            if (groupIds == null) {
                                                groupIds = new HashSet<>();
                                            }
                                            groupIds.add(groupId);
                                        }
                                        String personId = object.optString("personId");
                                        if (!StringUtils.isBlank(personId)) {
                                            // Ids ending in _ext go to their own set, matching the
                                            // lookup split in isConcernedByType.
                                            if (personId.endsWith("_ext")) {
                                                if (extIds == null) {
                                                    extIds = new HashSet<>();
                                                }
                                                extIds.add(personId);
                                            } else {
                                                if (personIds == null) {
                                                    personIds = new HashSet<>();
                                                }
                                                personIds.add(personId);
                                            }
                                        }
                                    }
                                }
                                // A set stays null when no entry supplied an id of that kind, so
                                // null is what gets stored for it.
                                ImPrefsHelper.setConcernGroupIds(groupIds);
                                ImPrefsHelper.setConcernExtIds(extIds);
                                ImPrefsHelper.setConcernPersonIds(personIds);

                                // 通知关注规则已更新
                                EventBus.getDefault().post(new ConcernRuleChangedEvent());
                            }
                            // Runs even when the response was not a JSON array, so an unparsable
                            // reply still marks this updateTime as synced. On network failure
                            // onFail does nothing and the time is kept, so the next call queries
                            // again.
                            ImPrefsHelper.setConcernRuleUpdateTime(updateTime);
                        }
                    });
                }

                @Override
                protected void onFail(NetworkException exception) {

                }
            });
        }
    }

    /**
     * 判断群组是否被关注
     */
    public static boolean isConcerned(String groupId) {
        // Null or empty ids return false without reading storage, and a missing stored set also
        // gives false.
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        Set<String> groupIds = ImPrefsHelper.getConcernGroupIds();
        if (groupIds != null && groupIds.contains(groupId)) {
            return true;
        }
        return false;
    }

    /**
     * 判断人员是否被关注，以 _ext 结尾的编号单独存储
     */
    public static boolean isConcernedByType(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Set<String> ids;
        // The suffix picks the set: "12_ext" is looked up only among ext ids, and "12" only among
        // person ids.
        if (id.endsWith("_ext")) {
            ids = ImPrefsHelper.getConcernExtIds();
        } else {
            ids = ImPrefsHelper.getConcernPersonIds();
        }

        if (ids != null && ids.contains(id)) {
            return true;
        }
        return false;
    }
}
