/*
 * Lazily created singleton that supplies Retrofit service proxies using a Gson converter, an
 * RxJava2 call adapter and an OkHttp client from createHttpClient. The private constructor stores
 * a base Retrofit in a static field; createService copies it with its base URL passed through
 * NetworkClient.resolveUrl, and createServiceForHost builds a separate Retrofit aimed at the host
 * of the "runtime" service.
 */
package com.galvonex.telnomex_263_meeting.rx;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.telnomex_263_meeting.net.HttpLogIntercepter;
import com.galvonex.networksdk.network.NetworkClient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {
    private static RetrofitClient instance;
    private static Retrofit retrofit = null;

    private RetrofitClient() {
        retrofit = new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl("https://i.263.net/rest/")
                .client(createHttpClient())
                .build();
    }

    /**
     * synchronized so concurrent first calls create only one instance and the static retrofit
     * field is assigned once.
     */
    public static synchronized RetrofitClient getInstance() {
        if (null == instance) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public <S> S createService(Class<S> serviceClass) {
        // on the server the network layer is set to (NetworkClient.resolveUrl), as every request
        return retrofit.newBuilder().baseUrl(NetworkClient.resolveUrl(retrofit.baseUrl().toString()))
                .build().create(serviceClass);
    }

    public <S> S createServiceForHost(Class<S> serviceClass) {
        // The host is read on every call, so the next service created picks up a changed host; the
        // cast assumes the "runtime" service implements IRuntimeService.
        IRuntimeService mRuntimeService = (IRuntimeService) ServiceHub.getInstance().getService("runtime");
        String baseUrl = "https://" + mRuntimeService.host();
        return new Retrofit.Builder()
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(NetworkClient.resolveUrl(baseUrl))
                .client(createHttpClient())
                .build()
                .create(serviceClass);
    }

    public OkHttpClient createHttpClient() {
        // Builds a new client on each call, with 50-second read, write and connect timeouts,
        // request logging and retry on connection failure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(50, TimeUnit.SECONDS)
                .writeTimeout(50, TimeUnit.SECONDS)
                .connectTimeout(50, TimeUnit.SECONDS)
                .addInterceptor(new HttpLogIntercepter())
                .retryOnConnectionFailure(true)//设置重连
                .build();
        return okHttpClient;
    }

}
