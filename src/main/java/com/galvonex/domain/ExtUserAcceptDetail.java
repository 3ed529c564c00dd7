package com.galvonex.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The friend request with an external person: its status (2 accepted) and its messages. */
public class ExtUserAcceptDetail {

    private final int status;
    private final List<ExtUserAcceptDetailInfo> infos = new ArrayList<>();

    public ExtUserAcceptDetail(JSONObject json) {
        status = json.optInt("status");
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                infos.add(new ExtUserAcceptDetailInfo(list.optJSONObject(i)));
            }
        }
    }

    public int getStatus() {
        return status;
    }

    public List<ExtUserAcceptDetailInfo> getExtUserAcceptDetailInfoList() {
        return infos;
    }
}
