package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBasePacket;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/** A GET of the older API: the parameters go into the query. */
public class HttpClientKDCommonGetPacket extends GJHttpBasePacket {

    @Override
    protected Request.Builder newRequest() {
        HttpUrl.Builder url = HttpUrl.get(url()).newBuilder();
        for (Map.Entry<String, String> e : parameters().entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url.build()).get();
    }
}
