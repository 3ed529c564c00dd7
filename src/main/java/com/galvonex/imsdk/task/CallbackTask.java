/*
 * Base for tasks that carry a network request and report a typed result. The request is serialized
 * into properties at construction. onResponse later deserializes the reply on the general thread
 * pool and dispatches it to the subclass's onSuccess or onError, which build the result for
 * callback.
 */
package com.galvonex.imsdk.task;

import android.os.RemoteException;

import com.galvonex.imsdk.util.ImThreadPool;
import com.galvonex.imsdk.core.ResultCallback2;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

/**
 * 网络请求的回调封装
 */
public abstract class CallbackTask<T> extends RemoteTask {
    public Request request;
    public ResultCallback2<T> callback;

    public CallbackTask(Request request) {
        super();
        this.request = request;
        // Stored as bytes at this point, so later changes to request must be serialized again, as
        // the paging tasks do.
        this.properties.putByteArray("request_byte", ImThreadPool.serialize(request));
    }

    public void setCallback(ResultCallback2<T> callback) {
        this.callback = callback;
    }

    /**
     * 在线程池中反序列化结果，并分发到 onSuccess / onError。
     */
    @Override
    public void onResponse(final byte[] bytes) throws RemoteException {
        // With no callback the reply is not deserialized at all, which is why subclasses call
        // callback without their own null check.
        if( callback == null ) {
            return;
        }
        ImThreadPool.getGeneralPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<String> result = (Response<String>) ImThreadPool.deserialize(bytes);
                    if (result.isSuccess()) {
                        onSuccess(result.getResult());
                    } else {
                        onError(result.getError().getErrorCode(), result.getError().getErrorMessage());
                    }
                } catch (Exception e) {
                    // Deserialization failures, and exceptions escaping onSuccess, are reported as
                    // ERROR_CODE_EXCEPTION with the exception message.
                    onError(ERROR_CODE_EXCEPTION, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public abstract void onError(int errorCode, String errorMessage);

    public abstract void onSuccess(String content);

}
