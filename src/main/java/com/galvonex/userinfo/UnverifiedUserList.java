/*
 * Wraps each element of a JSON array in an ExtId, keeping array order. A null array makes
 * getExtIds return null, while an empty array gives an empty list.
 */
package com.galvonex.userinfo;

import com.galvonex.domain.ExtId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

//待认证用户列表
public class UnverifiedUserList {
    private List<ExtId> unverifiedUserBeanList;

    public UnverifiedUserList(JSONArray jsonArray) {
        if (jsonArray == null)
            return;
        unverifiedUserBeanList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            unverifiedUserBeanList.add(new ExtId(jsonArray.optJSONObject(i)));
        }
    }

    public List<ExtId> getExtIds() {
        return unverifiedUserBeanList;
    }
}
