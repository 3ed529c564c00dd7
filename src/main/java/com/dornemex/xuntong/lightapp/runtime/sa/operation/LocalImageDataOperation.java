/*
 * Reads a local image named by "localId" within this app's file area, re-encodes it as PNG Base64
 * and returns it under "localData". Parameters and file existence are checked on the calling
 * thread, and those early failures go to the callback argument. Decoding and encoding run on an
 * RxJava io thread. The final reply is delivered on the main thread through scriptBridge.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.galvonex.filemanager.opener.FileOpenUtils;
import com.galvonex.utils.BitmapThumbUtil;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class LocalImageDataOperation extends BaseOperation {
    public LocalImageDataOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(JsRequest request, BridgeCallback callback) throws Exception {
        super.dispose(request, callback);
        callback.setAsync(true);

        JSONObject jsonObject = request.getParams();
        if (jsonObject == null) {
            callback.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // has() together with isEmpty rejects both a missing key and an empty value. getString
        // converts a present non-string value to its string form.
        if (!jsonObject.has("localId") || TextUtils.isEmpty(jsonObject.getString("localId"))) {
            callback.onFail(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        final String localId = jsonObject.getString("localId");
        // The id is resolved against the area for getAppId(), so the same localId can map to
        // different files in different apps.
        final File localFile = FileOpenUtils.getLocalFile(getAppId(), localId);
        if (!localFile.exists()) {
            callback.onFail(DeviceUtils.getStringById(R.string.local_file_not_exist));
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeFile(localFile.getAbsolutePath());
                String base64 = BitmapThumbUtil.toBase64(bitmap, Bitmap.CompressFormat.PNG);
                // A null encoding becomes an empty string because RxJava 2 rejects null items. The
                // consumer then treats an empty value as failure.
                emitter.onNext(base64 == null ? "" : base64);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64) throws Exception {
                        if (!TextUtils.isEmpty(base64)) {
                            JSONObject data = new JSONObject();
                            data.put("localData", base64);
                            scriptBridge.onSuccess(data);
                        } else {
                            scriptBridge.onFail(null);
                        }
                    }
                });
    }
}
