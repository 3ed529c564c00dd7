package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBasePacket;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** A POST of the older API: the parameters go as a form. */
public class HttpClientKDBasePostPacket extends GJHttpBasePacket {

    @Override
    protected Request.Builder newRequest() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : parameters().entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(url()).post(form.build());
    }
}
